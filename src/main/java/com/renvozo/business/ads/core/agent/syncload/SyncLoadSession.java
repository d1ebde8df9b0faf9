package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import adserver.AdServer;
import loadoption.AdLoadOption;

/**
 * One ad load for a position: asks the ad server on a load thread for the ad and its index, dsp
 * and reserve flag, fetches the ad's materials and tells the callback each step on the main thread.
 * A destroyed session tells nothing more.
 */
public class SyncLoadSession implements Runnable {
    /** The server has no ad for the position. */
    public static final int ERROR_NO_AD = 20004;
    public static final String DSP_OWN = "meitu";

    public final AdLoadOption option;
    public final SyncLoadSessionCallback callback;
    public final MtbClickCallback clickCallback;
    public final SyncLoadParams params = new SyncLoadParams();
    private volatile boolean destroyed;

    public SyncLoadSession(AdLoadOption option, SyncLoadSessionCallback callback, MtbClickCallback clickCallback) {
        this.option = option;
        this.callback = callback;
        this.clickCallback = clickCallback;
        params.adPositionId = option.adPositionId;
        params.prefetch = option.isPrefetch;
        params.lruType = String.valueOf(option.lruType);
        params.autoRefresh = option.isAutoRefresh;
        params.refreshNumber = option.refreshNumber;
    }

    @Override
    public void run() {
        ResourceStringUtils.runOnMainThread(() -> {
            if (!destroyed) {
                callback.onStartToLoadNetAd(params);
                callback.onAdDataLoadStart(params);
            }
        });
        final AdDataBean ad = AdServer.INSTANCE.request(option.adPositionId);
        final AdServer.Answer answer = AdServer.INSTANCE.answer(option.adPositionId);
        // The ad's materials (images, video and Lottie files) are fetched before it is handed on, as
        // the splash and main-popup loads do; one the server does not have fails in the render.
        BackgroundImageCache.Holder.INSTANCE.preload(ad, params.lruType, new BackgroundImageCache.PreloadCallback() {
            @Override
            public void onSuccess() {
                deliver(ad, answer);
            }

            @Override
            public void onFailure() {
                deliver(ad, answer);
            }
        });
    }

    private void deliver(AdDataBean ad, AdServer.Answer answer) {
        if (destroyed) {
            return;
        }
        AdSessionPool.sessions.remove(params.adPositionId, this);
        if (ad == null) {
            callback.onLoadFailed(params, true, ERROR_NO_AD);
            return;
        }
        params.adId = ad.ad_id;
        params.adIdeaId = ad.idea_id;
        params.adIdxBean = answer.adIdx;
        params.dspName = answer.dspName;
        params.reserveAd = answer.reserveAd;
        callback.onSyncResponse(params);
        callback.onAdDataLoadSuccess(params, ad);
        callback.onAdLoadSuccess(params, ad);
    }

    public void destroy() {
        destroyed = true;
        if (params.adPositionId != null) {
            AdSessionPool.sessions.remove(params.adPositionId, this);
        }
    }
}
