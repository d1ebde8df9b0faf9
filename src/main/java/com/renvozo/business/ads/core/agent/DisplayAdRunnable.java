/*
 * Carries one load's params and ad data so that AdAgent.display can run as a posted task on the
 * main thread.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

public final class DisplayAdRunnable implements Runnable {
    public final AdAgent agent;
    public final SyncLoadParams params;
    public final AdDataBean adData;

    public DisplayAdRunnable(AdAgent agent, SyncLoadParams params, AdDataBean adData) {
        this.agent = agent;
        this.params = params;
        this.adData = adData;
    }

    @Override
    public void run() {
        // A null display callback means a failure only reaches the slot's refresh callback.
        agent.display(params, adData, null);
    }
}
