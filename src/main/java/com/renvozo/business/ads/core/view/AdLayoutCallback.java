/*
 * Passes the host's default-UI request on to the host's callback, and keeps the slot it belongs to
 * beside it.
 */
package com.renvozo.business.ads.core.view;

import com.renvozo.business.ads.core.callback.MtbDefaultCallback;

/** The host's default callback, kept with the slot it belongs to. */
public final class AdLayoutCallback implements MtbDefaultCallback {
    public final MtbDefaultCallback callback;
    public final MtbBaseLayout layout;

    public AdLayoutCallback(MtbDefaultCallback callback, MtbBaseLayout layout) {
        this.callback = callback;
        this.layout = layout;
    }

    @Override
    public void showDefaultUi(String adPositionId, boolean isFailed, String dspName, String ideaId, int width, int height) {
        // The host may give no callback; the request is then dropped and nothing is shown.
        if (callback != null) {
            callback.showDefaultUi(adPositionId, isFailed, dspName, ideaId, width, height);
        }
    }
}
