package com.renvozo.business.ads.core;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

/** Whether a deep-link intercept dialog is up, and for which ad and link. */
public final class DpDialogManager {
    public boolean showing;
    public SyncLoadParams syncLoadParams;
    public String adPositionId;
    public String scheme;

    public static final class Holder {
        public static final DpDialogManager INSTANCE = new DpDialogManager();
    }

    public void onShowDpDialog(SyncLoadParams params, String adPositionId, String scheme) {
        showing = true;
        this.syncLoadParams = params;
        this.adPositionId = adPositionId;
        this.scheme = scheme;
    }

    public void onCancelDpDialog() {
        showing = false;
        syncLoadParams = null;
        adPositionId = null;
        scheme = null;
    }
}
