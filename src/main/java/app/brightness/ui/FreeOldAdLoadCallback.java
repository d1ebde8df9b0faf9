package app.brightness.ui;

import android.view.View;

import com.google.android.gms.internal.ads.Zc;
import com.alvolia.android.brightness.FreeOldActivity;

/**
 * Ad load callback for FreeOldActivity.
 *
 * kind=0 stores the loaded ad in interstitialAd, otherwise in rewardedAd.
 * After a successful load, if trialContainer is GONE it is made VISIBLE
 * and adContainer is hidden. A failed load nulls the corresponding field.
 */
public final class FreeOldAdLoadCallback extends h1.b_2 {

  public final int kind;
  public final FreeOldActivity activity;

  public FreeOldAdLoadCallback(FreeOldActivity activity, int kind) {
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
    int visibility = 0;
    switch (kind) {
      case 0:
        activity.interstitialAd = (Zc) ad;
        visibility = activity.trialContainer.getVisibility();
        if (visibility == View.GONE) {
          activity.trialContainer.setVisibility(View.VISIBLE);
          activity.adContainer.setVisibility(View.GONE);
        }
        break;
      default:
        activity.rewardedAd = (Zc) ad;
        visibility = activity.trialContainer.getVisibility();
        if (visibility == View.GONE) {
          activity.trialContainer.setVisibility(View.VISIBLE);
          activity.adContainer.setVisibility(View.GONE);
        }
        break;
    }
  }
}
