package rewardmanager;

import adlistener.RewardAdListener;

import com.renvozo.business.ads.utils.AdLog;

/** Holds the close listener of the reward ad being shown. */
public final class MtbRewardVideoAdManager {
    public static final boolean DEBUG = AdLog.DEBUG;

    public RewardAdListener rewardListener;

    public static final class Holder {
        public static final MtbRewardVideoAdManager INSTANCE = new MtbRewardVideoAdManager();
    }
}
