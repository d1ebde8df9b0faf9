/*
 * Singleton holding the state of the deep-link intercept dialog. onShowDpDialog stores the ad's
 * params, position and scheme and marks the dialog as showing. onCancelDpDialog clears the flag
 * and all three values.
 */
package com.renvozo.business.ads.core;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

/** The deep-link intercept dialog showing now (for which ad and scheme), or none. */
public final class DpDialogManager {
    public volatile SyncLoadParams params;
    public volatile String adPositionId;
    public volatile String scheme;
    /**
     * When a cancel has run after the last show, this is false and the other three fields are
     * null.
     */
    public volatile boolean showing;

    public static final class Holder {
        public static final DpDialogManager INSTANCE = new DpDialogManager();
    }

    public void onShowDpDialog(SyncLoadParams params, String adPositionId, String scheme) {
        this.params = params;
        this.adPositionId = adPositionId;
        this.scheme = scheme;
        showing = true;
    }

    public void onCancelDpDialog() {
        showing = false;
        params = null;
        adPositionId = null;
        scheme = null;
    }
}
