// Stand-in for Google Mobile Ads' full-screen ad (RewardedAd / InterstitialAd).
// b(activity, reward) shows it once: showed (e), reward earned, dismissed (a) in that order;
// a second show fails (c). c.r is the FullScreenContentCallback slot.
package h1;

import android.app.Activity;

import ads.AdAction;

public abstract class a_2 {

    public static final class Callbacks {
        public V0.s_2 r = new V0.s_2();
    }

    public final Callbacks c = new Callbacks();
    public boolean shown;

    public void b(Activity activity, AdAction reward) {
        if (shown) {
            c.r.c();
            return;
        }
        shown = true;
        c.r.e();
        if (reward != null) {
            reward.onUserEarnedReward();
        }
        c.r.a();
    }
}
