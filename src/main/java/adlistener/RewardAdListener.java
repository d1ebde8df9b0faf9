package adlistener;

/** Told when the reward ad's screen closes. */
public interface RewardAdListener {
    void onAdClosed();
}
