package callback;

/** Told when the reward video has played to its end; onShowSuccess grants the reward. */
public interface RewardCallback {
    void onPlayFinished(String msg, boolean finished, boolean skipped);

    void onShowSuccess();
}
