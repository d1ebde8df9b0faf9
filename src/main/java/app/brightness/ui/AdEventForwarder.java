package app.brightness.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.alvolia.android.brightness.FreeActivity;
import com.alvolia.android.brightness.FreeOldActivity;

/**
 * Full-screen ad event callback.
 *
 * kind=0: FreeActivity, kind=1: FreeOldActivity. Clears the stored ad and
 * reloads ads once the ad is shown.
 */
public final class AdEventForwarder extends V0.s_2 {

	public final int kind;
	public final Object target;

	public AdEventForwarder(AppCompatActivity target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	private final void emptyAction() {
	}

	private final void emptyCallback() {
	}

	/** Kinds 0 and 1: clears the first non-null stored ad. */
	@Override
	public void c() {
		switch (this.kind) {
			case 0:
				FreeActivity free = (FreeActivity) this.target;
				if (free.interstitialAd != null) {
					free.interstitialAd = null;
				} else if (free.rewardedAd != null) {
					free.rewardedAd = null;
				}
				break;
			case 1:
				FreeOldActivity old = (FreeOldActivity) this.target;
				if (old.interstitialAd != null) {
					old.interstitialAd = null;
				} else if (old.rewardedAd != null) {
					old.rewardedAd = null;
				}
				break;
			default:
				break;
		}
	}

	/** Kinds 0 and 1: clears the stored ad and reloads ads. */
	@Override
	public final void e() {
		switch (this.kind) {
			case 0:
				FreeActivity free = (FreeActivity) this.target;
				if (free.interstitialAd != null) {
					free.interstitialAd = null;
				} else if (free.rewardedAd != null) {
					free.rewardedAd = null;
				}
				FreeActivity.loadAds(free);
				break;
			case 1:
				FreeOldActivity old = (FreeOldActivity) this.target;
				if (old.interstitialAd != null) {
					old.interstitialAd = null;
				} else if (old.rewardedAd != null) {
					old.rewardedAd = null;
				}
				old.loadAds();
				break;
		}
	}
}
