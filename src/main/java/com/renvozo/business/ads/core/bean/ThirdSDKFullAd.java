package com.renvozo.business.ads.core.bean;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.callback.CloseThirdVideoCallback;

import request.AbsAdRequest;

/**
 * A loaded third-party full-screen ad (video or interstitial), waiting in AdCacheUtils for
 * ThirdFullVideoContainerActivity, which binds it into its container. Each dsp's adapter fills
 * in the SDK calls.
 */
public abstract class ThirdSDKFullAd {
    public final SyncLoadParams syncLoadParams;
    public final AbsAdRequest absRequest;

    protected ThirdSDKFullAd(SyncLoadParams syncLoadParams, AbsAdRequest absRequest) {
        this.syncLoadParams = syncLoadParams;
        this.absRequest = absRequest;
    }

    public SyncLoadParams getSyncloadParams() {
        return syncLoadParams;
    }

    public AbsAdRequest getAbsRequest() {
        return absRequest;
    }

    /** The skip countdown is over (or there was none): the ad may now be closed. */
    public abstract void onTickingEnd();

    /** Puts the ad's view into the container; the SDK closes the page through the callback. */
    public abstract void bindAdView(ViewGroup container, CloseThirdVideoCallback callback);

    public abstract void closeAdView();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void callDestroy();
}
