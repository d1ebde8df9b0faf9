package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.cpm.CpmAdSession;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.Meitu;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.util.HashSet;
import java.util.Map;

import dsp.AbsAdRequest;
import dsp.ConfigDspAgent;
import dsp.DspAgent;
import dsp.DspRender;
import dspconfig.DspConfigManager;
import rewardcache.RewardVideoCache;
import rewardvideo.RewardVideoAdManager;

/**
 * The load and display engine behind one ad slot (MtbBaseLayout): refresh() resolves the slot's
 * position (RefreshConfigCallback), loads its ad (RefreshLoadCallback hears the load), then display() hands it to the
 * Meitu dsp to render into the slot and tells the slot's callbacks.
 */
public class AdAgent {
    public static final boolean DEBUG = AdLog.DEBUG;
    /** The slot's config id is not set. */
    public static final int ERROR_NO_CONFIG_ID = 71004;
    /** The load took longer than its time limit. */
    public static final int ERROR_TIMEOUT = 71002;
    /** How long a splash shows before the countdown ends, in ms. */
    public static final long SPLASH_SHOW_MILLIS = 3000L;

    public String tag = "AdAgent";
    public boolean firstRequest;
    public HashSet<String> preloadH5Urls;
    public String lastAdId;
    public boolean renderCompleted;
    public LoadParamsBuilder pendingLoad;
    public DspAgent dspAgent;
    public boolean recentRenderFailed;

    public String adConfigId;
    public String adPositionId;
    public volatile boolean isTimeout;
    public Runnable timeoutRunnable;
    public Map<String, String> extra;
    public MtbBaseLayout adBaseLayout;
    public SyncLoadParams adLoadParams;
    public SyncLoadSession syncLoadSession;
    public CpmAdSession cpmSession;
    public String adJson;
    public boolean isNeedRenderNew;

    public static void removeTimeout(AdAgent agent) {
        if (agent.timeoutRunnable != null) {
            ResourceStringUtils.removeCallbacks(agent.timeoutRunnable);
            agent.timeoutRunnable = null;
        }
    }

    /** A failed auto refresh: the slot keeps its ad and schedules the next refresh. */
    public static void resetAutoRefresh(AdAgent agent) {
        if (agent.adBaseLayout != null) {
            agent.adBaseLayout.startAutoRefresh();
        }
    }

    public void refresh(LoadParamsBuilder builder) {
        if (dspAgent instanceof ConfigDspAgent) {
            adConfigId = ((ConfigDspAgent) dspAgent).adConfigId;
        }
        if (TextUtils.isEmpty(adConfigId) && builder != null) {
            adConfigId = builder.adPositionId;
        }
        if (builder != null && builder.extras != null) {
            extra = builder.extras;
        }
        if (adBaseLayout != null) {
            adBaseLayout.refreshing = adBaseLayout.isAutoRefresh();
        }
        if (TextUtils.isEmpty(adConfigId)) {
            notifyFailure(ERROR_NO_CONFIG_ID, "adConfigId is empty", true);
            return;
        }
        stopLoad();
        firstRequest = false;
        AdLoadConfig config = new AdLoadConfig();
        config.callback = builder == null ? null : builder.callback;
        config.tag = tag;
        DspConfigManager.Holder.INSTANCE.load(adConfigId, new RefreshConfigCallback(this, adConfigId, config, System.currentTimeMillis()));
    }

    public void stopLoad() {
        removeTimeout(this);
        if (syncLoadSession != null) {
            syncLoadSession.destroy();
        }
    }

    public void notifyFailure(int errorCode, String errorMsg, boolean callRefreshFail) {
        removeTimeout(this);
        if (adBaseLayout != null) {
            adBaseLayout.notifyLoadFailure(errorCode, errorMsg, callRefreshFail);
        }
    }

    /** The ad could not be loaded or drawn: the display callback and the slot's refresh callback hear it. */
    public void handleLoadFailure(SplashDisplayCallback callback) {
        ResourceStringUtils.runOnMainThread(() -> {
            if (callback != null) {
                callback.onDisplayFailed();
            }
            if (adBaseLayout != null) {
                if (adBaseLayout.getRefreshCallback() != null) {
                    adBaseLayout.getRefreshCallback().refreshFail();
                }
                adBaseLayout.startAutoRefresh();
            }
        });
    }

    public DspRender createDspRender(MtbBaseLayout layout, AbsAdRequest request, String dspName, Object unused1,
                                     SyncLoadParams params, Object unused2) {
        return new DspRender(layout, request, dspName, params);
    }

    /**
     * Hands the SDK's own ad to its renderer (the Meitu dsp), which builds it into the slot; a
     * reward position's ad is kept for showRewardAd instead.
     */
    public void display(SyncLoadParams params, AdDataBean adData, SplashDisplayCallback callback) {
        MtbBaseLayout layout = adBaseLayout;
        if (layout == null || adData == null || adData.render_info == null) {
            recentRenderFailed = true;
            handleLoadFailure(callback);
            return;
        }
        adLoadParams = params;
        if (DspConfigManager.Holder.INSTANCE.isRewardPosition(params.getAdPositionId())) {
            // A reward video is not drawn in the slot: it waits for showRewardAd.
            RewardVideoCache cache = new RewardVideoCache();
            cache.loadParams = params;
            cache.adDataBean = adData;
            RewardVideoAdManager.Holder.INSTANCE.videoCaches.put(params.getAdPositionId(), cache);
            layout.notifyLoadSuccess();
            return;
        }
        DspConfigNode node = DspConfigManager.Holder.INSTANCE.getConfigNode(adConfigId);
        Meitu meitu = new Meitu();
        meitu.buildRequest(params.getAdPositionId(), node == null ? null : node.mPageId, node == null ? null : node.dspNode, node);
        DspRender render = createDspRender(layout, meitu.getRequest(), params.getDspName(), null, params, null);
        render.adDataBean = adData;
        lastAdId = adData.ad_id;
        meitu.render(render, new MeituRenderCallback(this, callback));
    }

    /** Hears the Meitu render of the SDK's own ad. */
    private static final class MeituRenderCallback implements DspRenderCallback {
        private final AdAgent agent;
        private final SplashDisplayCallback callback;

        MeituRenderCallback(AdAgent agent, SplashDisplayCallback callback) {
            this.agent = agent;
            this.callback = callback;
        }

        @Override public void onDspRenderSuccess() { agent.onDisplayed(callback); }
        @Override public void onDspRenderFailed() { agent.recentRenderFailed = true; agent.handleLoadFailure(callback); }
        @Override public void onDspRenderFinished() { }
    }

    private void onDisplayed(SplashDisplayCallback callback) {
        MtbBaseLayout layout = adBaseLayout;
        renderCompleted = true;
        recentRenderFailed = false;
        layout.displayStartTime = System.currentTimeMillis();
        if (layout.getRefreshCallback() != null) {
            layout.getRefreshCallback().refreshSuccess();
        }
        layout.notifyLoadSuccess();
        if (layout instanceof VideoBaseLayout && ((VideoBaseLayout) layout).countDownCallback != null) {
            ((VideoBaseLayout) layout).countDownCallback.onRenderSuccess(SPLASH_SHOW_MILLIS);
        } else if (layout instanceof VideoBaseLayout && !layout.isPaused) {
            // A slot's video plays once shown (the splash page starts its own when it has focus).
            ((VideoBaseLayout) layout).startPlayer();
        }
        if (callback != null) {
            callback.onDisplaySuccess();
        }
        layout.startAutoRefresh();
    }

    private boolean renderThirdParty(IExecutable executable, SyncLoadParams params, SplashDisplayCallback callback) {
        if (adBaseLayout == null || executable == null || !executable.render(adBaseLayout)) {
            recentRenderFailed = true;
            handleLoadFailure(callback);
            return false;
        }
        adLoadParams = params;
        onDisplayed(callback);
        return true;
    }

    /** Shows the ad a CPM (bidding) load won. */
    public void displayCpmAd(SyncLoadParams params, CpmAdSession session, String dspName, SplashDisplayCallback callback) {
        cpmSession = session;
        renderThirdParty(session == null ? null : session.winner, params, callback);
    }

    /** Shows a cached third-party ad, and tells its listener how it went. */
    public void displayCacheCpmAd(SyncLoadParams params, CpmCacheAgent cacheAgent, String dspName, SplashDisplayCallback callback) {
        IExecutable executable = cacheAgent == null || cacheAgent.schedule == null ? null : cacheAgent.schedule.getExecutable();
        boolean shown = renderThirdParty(executable, params, callback);
        if (cacheAgent != null && cacheAgent.cpmListener != null) {
            if (shown) {
                cacheAgent.cpmListener.onCpmSuccess(dspName);
            } else {
                CpmCacheAgent.notifyCacheFailed(cacheAgent.cpmListener, "render failed");
            }
        }
    }

    public void destroyCpm() {
        cpmSession = null;
    }

    public void setAdJson(String adJson) {
        this.adJson = adJson;
    }

    public void setIsNeedRenderNew(boolean isNeedRenderNew) {
        this.isNeedRenderNew = isNeedRenderNew;
    }
}
