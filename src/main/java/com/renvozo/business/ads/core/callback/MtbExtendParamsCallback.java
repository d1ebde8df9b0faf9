package com.renvozo.business.ads.core.callback;

public interface MtbExtendParamsCallback {
    /** Hands the ad's ext_to_host_app value to the host. */
    void invokeExtendParams(String extToHostApp);
}
