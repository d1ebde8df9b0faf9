package ui;

import com.google.android.gms.ads.MobileAds;

/** Ads start-up needs no follow-up: the pages load their ads themselves. */
public final class AdsInitListener implements MobileAds.OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete() {
    }
}
