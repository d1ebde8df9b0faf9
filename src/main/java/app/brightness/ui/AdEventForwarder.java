package app.brightness.ui;

import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.Va;
import com.google.android.gms.internal.ads.mt;
import com.alvolia.android.brightness.FreeActivity;
import com.alvolia.android.brightness.FreeOldActivity;

/**
 * Full-screen ad event callback.
 *
 * kind=0: FreeActivity, kind=1: FreeOldActivity. Clears the stored ad and
 * reloads ads once the ad is shown.
 * kind=2: forwards closed/opened events from an ad adapter to its listener.
 */
public final class AdEventForwarder extends V0.s_2 {

	public final int kind;
	public final Object target;

	public AdEventForwarder(AbstractAdViewAdapter adapter, i1.j_2 target) {
		this.kind = 2;
		this.target = target;
	}

	public AdEventForwarder(f.f_2 target, int kind) {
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

	/** Kind 2: reports the closed ad to the listener. */
	@Override
	public final void a() {
		switch (this.kind) {
			case 0:
			case 1:
				break;
			default:
				mt abstractAdViewAdapter = (mt) this.target;
				y1.A_2.c("#008 Must be called on the main UI thread.");
				g1.i_2.d("Adapter called onAdClosed.");
				try {
					if (false) {
						throw (RemoteException) null;
					}
					((Va) abstractAdViewAdapter.s).c();
				} catch (RemoteException e) {
					g1.i_2.h("#007 Could not call remote method.", e);
				}
				break;
		}
	}

	/** Kinds 0 and 1: clears the stored ad and reloads ads. Kind 2: reports the opened ad to the listener. */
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
			default:
				mt abstractAdViewAdapter = (mt) this.target;
				y1.A_2.c("#008 Must be called on the main UI thread.");
				g1.i_2.d("Adapter called onAdOpened.");
				try {
					if (false) {
						throw (RemoteException) null;
					}
					((Va) abstractAdViewAdapter.s).r();
				} catch (RemoteException e) {
					g1.i_2.h("#007 Could not call remote method.", e);
				}
				break;
		}
	}
}
