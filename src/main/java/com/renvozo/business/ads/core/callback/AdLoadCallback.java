package com.renvozo.business.ads.core.callback;

/** The host's answer to one ad load of a KitRequest. */
public interface AdLoadCallback {
    void adLoadSuccess();

    void adLoadFail(int errorCode, String message);
}
