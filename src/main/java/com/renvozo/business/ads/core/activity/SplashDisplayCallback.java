package com.renvozo.business.ads.core.activity;

import java.lang.ref.WeakReference;

/** The splash page's display callback: a splash that cannot be drawn goes on to the host's page. */
public final class SplashDisplayCallback implements com.renvozo.business.ads.core.agent.SplashDisplayCallback {
    public final WeakReference<AdActivity> activityRef;

    public SplashDisplayCallback(AdActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onDisplayFailed() {
        AdActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.handleRenderFail();
        }
    }
}
