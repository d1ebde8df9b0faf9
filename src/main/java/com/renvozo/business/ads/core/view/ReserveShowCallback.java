/*
 * Adapts an interstitial's show callback for a reward show, so the reward side hears of the
 * interstitial's failures.
 */
package com.renvozo.business.ads.core.view;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import interstitialad.FullInterstitialShowCallback;
import rewardad.RewardAdShowCallback;

/** A reward show served by an interstitial: its failures go to the reward callback. */
public final class ReserveShowCallback implements FullInterstitialShowCallback {
    public final MtbBaseLayout layout;
    public final SyncLoadParams params;
    /**
     * May be null; failures are then dropped.
     */
    public final RewardAdShowCallback callback;

    public ReserveShowCallback(MtbBaseLayout layout, SyncLoadParams params, RewardAdShowCallback callback) {
        this.layout = layout;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onShowFailure(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onShowFailure(errorCode, errorMsg);
        }
    }
}
