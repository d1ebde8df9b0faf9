package com.renvozo.business.ads.core.view.lifecircle;

import android.app.Activity;

/** The lifecycle of the page an ad view sits in. */
public interface ViewContainerLifecycleListener {
    void onCreate();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onAttach();

    void onDettach();
}
