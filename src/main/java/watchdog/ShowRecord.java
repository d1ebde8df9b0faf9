package watchdog;

import android.app.Activity;

import com.renvozo.business.ads.utils.AdLog;

/**
 * The hot-start splash record of this launch: how often it was tried and shown, and the rules
 * from the splash settings (interval in ms of TimeUtils, frequency, hot interstitial time).
 */
public class ShowRecord {
    public static final boolean DEBUG = AdLog.DEBUG;

    /** The host shows the splash when asked. */
    public interface ShowListener {
        void showAds(Activity activity, boolean isHotInterstitial, int supplyQuantityTimes, int adDataSupplyTimes);
    }

    public static final class ShowRecordStore {
        public static final ShowRecord INSTANCE = new ShowRecord();
    }

    public volatile boolean isHotStartupWatched;
    public volatile boolean isLastStartupShowSuccess;
    public volatile boolean isSupplyQuantity;
    public volatile int currentShowTimes;
    public volatile int currentShowSuccessTimes;
    /** Minimum time in the background before another splash after a shown one. */
    public volatile long hotStartUpShowInterval;
    /** Most splashes shown per launch. */
    public volatile int hotFrequency = Integer.MAX_VALUE;
    /** Time in the background after which the hot interstitial shows instead; 0 for none. */
    public volatile long mHotInterstitialTime;
    public volatile int mSupplyQuantityTimes = -1;
    public volatile int mAdDataSupplyTimes = -1;
    public volatile int mSyncRequestSupplyTimes = -1;

    /** The splash of this start showed (one more towards hotFrequency) or failed to. */
    public void recordShowSuccess(boolean success) {
        isLastStartupShowSuccess = success;
        if (success) {
            currentShowSuccessTimes++;
        }
    }
}
