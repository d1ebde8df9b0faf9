package reward;

import callback.RewardCallback;

/** Holds the reward callback of the reward ad being shown. */
public final class RewardSdk {
    public RewardCallback callback;

    public static final class Holder {
        public static final RewardSdk INSTANCE = new RewardSdk();
    }
}
