package com.renvozo.business.ads.meitu;

import com.renvozo.business.ads.meitu.callback.MtbInternalJumpCallback;

/** The host's settings of the ad kit. */
public final class MtbAdSetting {
    private static final MtbAdSetting INSTANCE = new MtbAdSetting();
    private MtbInternalJumpCallback mtbInternalJumpCallback;

    public static MtbAdSetting getInstance() {
        return INSTANCE;
    }

    public MtbInternalJumpCallback getMtbInternalJumpCallback() {
        return mtbInternalJumpCallback;
    }

    /** The host tells through it whether a scheme opens inside the app. */
    public void setMtbInternalJumpCallback(MtbInternalJumpCallback callback) {
        mtbInternalJumpCallback = callback;
    }
}
