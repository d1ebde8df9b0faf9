package rewardvideo;

import com.renvozo.business.ads.utils.AdLog;

import rewardad.RewardAdShowCallback;

/** Reward video ads per position: the show callback of the ad being shown. */
public final class RewardVideoAdManager {
    public static final boolean DEBUG = AdLog.DEBUG;

    public RewardAdShowCallback showCallback;

    public static final class Holder {
        public static final RewardVideoAdManager INSTANCE = new RewardVideoAdManager();
    }
}
