/*
 * Keeps loaded interstitials in a concurrent map keyed by position id. Showing one removes its
 * entry, so each loaded ad is shown at most once. The shared instance is created when Holder is
 * first used.
 */
package interstitial;

import android.app.Activity;

import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import interstitialad.FullInterstitialShowCallback;

/** Loaded full-screen interstitials by position; show() hands the loaded one to its dsp, once. */
public final class FullInterstitialManager {
    public static final boolean DEBUG = AdLog.DEBUG;
    public final Map<String, IExecutable> loaded = new ConcurrentHashMap<>();

    public static final class Holder {
        public static final FullInterstitialManager INSTANCE = new FullInterstitialManager();
    }

    public void show(Activity activity, String adPositionId, FullInterstitialShowCallback callback) {
        // Using remove rather than get means a second show for the same position finds nothing. A
        // null id skips the lookup, because ConcurrentHashMap rejects null keys.
        IExecutable executable = adPositionId == null ? null : loaded.remove(adPositionId);
        if (executable == null) {
            // Fails through the callback with code -1003 instead of throwing; the callback must
            // not be null.
            callback.onShowFailure(-1003, "\u672a\u52a0\u8f7d\u5e7f\u544a");
            return;
        }
        // Show failures from the dsp reach the same callback through a method reference.
        executable.showRewardAd(activity, callback::onShowFailure);
    }
}
