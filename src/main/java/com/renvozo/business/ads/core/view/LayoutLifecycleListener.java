/*
 * Start and stop notices of an ad slot, held in BaseLayout.lifecycleListener.
 */
package com.renvozo.business.ads.core.view;

public interface LayoutLifecycleListener {
    void onStart();

    void onStop();
}
