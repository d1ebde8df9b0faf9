package com.renvozo.myxj.beauty_new.fragment;

import android.view.View;

import com.renvozo.business.ads.core.activity.AdActivity;

import java.lang.ref.WeakReference;

/** The splash's "no ads (VIP)" button in the camera app: the splash ends at once. */
public class VipClickListener implements com.renvozo.business.ads.core.view.VipClickListener {
    public final WeakReference<AdActivity> activityRef;

    public VipClickListener(AdActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onVipClick(View view) {
        AdActivity activity = activityRef.get();
        if (activity != null) {
            activity.jumpDirectly();
        }
    }
}
