package app.brightness.ui;

import android.view.View;

import com.alvolia.android.brightness.FreeOldActivity;

/**
 * Runnable for FreeOldActivity.
 *
 * kind=0: if adContainer is visible, hides it and shows trialContainer
 * otherwise: sets adState to 1 when no ad is loaded
 */
public final class DelayedTask implements Runnable {

  public final int kind;
  public final FreeOldActivity activity;

  public DelayedTask(FreeOldActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void run() {
    FreeOldActivity activity = this.activity;
    switch (kind) {
      case 0:
        try {
          if (activity.adContainer.getVisibility() == 0) {
            activity.adContainer.setVisibility(View.GONE);
            activity.trialContainer.setVisibility(View.VISIBLE);
          }
        } catch (Exception e) {
        }
        break;
      default:
        try {
          if (activity.interstitialAd == null && activity.rewardedAd == null) {
            activity.adState = 1;
          }
        } catch (Exception e) {
        }
        break;
    }
  }
}
