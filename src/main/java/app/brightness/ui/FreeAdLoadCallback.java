package app.brightness.ui;

import com.google.android.gms.internal.ads.Zc;
import com.alvolia.android.brightness.FreeActivity;

/**
 * Ad load callback for FreeActivity.
 *
 * kind=0: stores the loaded ad in interstitialAd
 * otherwise: stores the loaded ad in rewardedAd
 *
 * After a successful load the page's lodingClose() script is run.
 * A failed load nulls the corresponding field.
 */
public final class FreeAdLoadCallback extends h1.b_2 {

    public final int kind;
    public final FreeActivity activity;

    public FreeAdLoadCallback(FreeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void b(V0.j_2 loadAdError) {
        switch (kind) {
            case 0: activity.interstitialAd = null; break;
            default: activity.rewardedAd = null; break;
        }
    }

    @Override
    public final void d(Object ad) {
        switch (kind) {
            case 0:
                activity.interstitialAd = (Zc) ad;
                activity.webView.evaluateJavascript("lodingClose()", null);
                break;
            default:
                activity.rewardedAd = (Zc) ad;
                activity.webView.evaluateJavascript("lodingClose()", null);
                break;
        }
    }
}
