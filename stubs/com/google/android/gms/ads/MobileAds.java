// Stand-in for Google Mobile Ads' MobileAds (play-services-ads), which no registry here serves.
// There is no ad network to start: initialize reports completion to the listener at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete();
    }
}
