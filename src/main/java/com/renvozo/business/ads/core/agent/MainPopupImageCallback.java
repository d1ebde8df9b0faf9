/*
 * Joins the background image preload to the slot's agent. RefreshLoadCallback builds one with the
 * loaded params and ad data, and the preload result picks display or failure.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;

/** A main-screen popup shows only once its images are here; without them the load fails. */
public final class MainPopupImageCallback implements BackgroundImageCache.PreloadCallback {
    public final RefreshLoadCallback loadCallback;
    public final SyncLoadParams params;
    public final AdDataBean adData;

    public MainPopupImageCallback(RefreshLoadCallback loadCallback, SyncLoadParams params, AdDataBean adData) {
        this.loadCallback = loadCallback;
        this.params = params;
        this.adData = adData;
    }

    @Override
    public void onSuccess() {
        // Display is called directly here rather than posted through DisplayAdRunnable, and it
        // gets no display callback.
        loadCallback.outer.adAgent.display(params, adData, null);
    }

    @Override
    public void onFailure() {
        // With no callback, only the slot's refresh callback hears the failure, and auto refresh
        // restarts.
        loadCallback.outer.adAgent.handleLoadFailure(null);
    }
}
