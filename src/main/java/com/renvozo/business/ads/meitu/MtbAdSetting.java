/*
 * Holds the host's internal-jump callback in one process-wide instance, created when the class
 * loads.
 */
package com.renvozo.business.ads.meitu;

import com.renvozo.business.ads.meitu.callback.MtbInternalJumpCallback;

/** The host's settings of the ad rendering side. */
public final class MtbAdSetting {
    private static final MtbAdSetting INSTANCE = new MtbAdSetting();
    private MtbInternalJumpCallback internalJumpCallback;

    public static MtbAdSetting getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the host sets one; setting it again replaces it.
     */
    public MtbInternalJumpCallback getMtbInternalJumpCallback() {
        return internalJumpCallback;
    }

    public void setMtbInternalJumpCallback(MtbInternalJumpCallback callback) {
        internalJumpCallback = callback;
    }
}
