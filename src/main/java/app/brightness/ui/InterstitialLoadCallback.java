package app.brightness.ui;

import com.alvolia.android.brightness.MainActivity;

/**
 * Interstitial ad load callback for MainActivity.
 * Stores the loaded ad, or clears it when loading fails.
 */
public final class InterstitialLoadCallback extends h1.b_2 {

    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(V0.j_2 adError) {
        activity.interstitialAd = null;
    }

    @Override
    public final void d(Object adObject) {
        h1.a_2 ad = (h1.a_2) adObject;
        activity.interstitialAd = ad;
    }
}
