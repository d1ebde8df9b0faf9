package rewardad;

import adlistener.RewardAdListener;
import callback.RewardCallback;

/**
 * The caller's callback for showing a reward ad. The reward screen hands it to the player as the
 * reward callback and to the fragment as the close listener, so one object hears the failure, the
 * finished play with its reward, and the close. A caller implements what it listens for.
 */
public interface RewardAdShowCallback extends RewardCallback, RewardAdListener {
    void onShowFailure(int errorCode, String errorMsg);

    @Override
    default void onPlayFinished(String msg, boolean finished, boolean skipped) {
    }

    @Override
    default void onShowSuccess() {
    }

    @Override
    default void onAdClosed() {
    }
}
