package com.renvozo.business.ads.core.cpm.callback;

/** Told how a CPM (bidding) load or cache hit ended. */
public interface ICpmListener {
    void onCpmSuccess(String dspName);

    void onCpmFailed(String reason);
}
