/*
 * Image-load callback for a banner logo that logs the failing url together with the ad info from
 * its load params; it reacts only to failures.
 */
package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.utils.AdLog;

import imageloader.ImageLoadCallback;

/** Logs a banner logo that failed to load. */
public class BannerLogoLoadCallback implements ImageLoadCallback {
    private final SyncLoadParams params;
    private final String url;

    public BannerLogoLoadCallback(SyncLoadParams params, String url) {
        this.params = params;
        this.url = url;
    }

    @Override
    public void catchException(Throwable e, String message) {
        AdLog.e("RewardVideoBannerView", "logo load failed: " + url + " " + SyncLoadParams.getAdInfo(params), e);
    }
}
