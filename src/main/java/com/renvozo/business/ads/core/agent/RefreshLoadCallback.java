/*
 * Every result of the session goes through this callback to the same agent. Each handler records
 * the latest SyncLoadParams on the agent, reports tracking data, and either displays, fails,
 * renders a custom DSP or shows a cached CPM ad. Most result handlers check adAgent.isTimeout
 * first and return if the timer already fired; otherwise they call AdAgent.removeTimeout before
 * going on. onLoadCpmSuccess removes the timeout without that check, and onCustomAd checks it
 * without removing it. When the layout is refreshing, the failure paths reset auto-refresh instead
 * of storing the failing params.
 */
package com.renvozo.business.ads.core.agent;

import androidx.fragment.app.s;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.constants.MtbConstants;
import com.renvozo.business.ads.core.cpm.CpmAdSession;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.custom.Custom;
import com.renvozo.business.ads.core.utils.AdIdxUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.meitu.utils.MtbBoardUtil;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.util.ArrayList;

import dsp.DspRequest;
import dspconfig.DspConfigManager;
import dspconfig.DspFactory;
import executable.CacheExecutableFactory;
import loadoption.AdLoadOption;
import loadreport.CpmCacheConfig;
import loadreport.LoadReporter;
import loadtrack.SyncLoadTracker;
import logging.LogFormatter;

/**
 * Session callback built for each load in RefreshConfigCallback.onCompleted; every result is routed to
 * outer.adAgent. loadOption is only read in a debug log here.
 */
class RefreshLoadCallback implements SyncLoadSessionCallback {
    final AdLoadOption loadOption;
    final RefreshConfigCallback outer;

    public RefreshLoadCallback(RefreshConfigCallback outer, AdLoadOption loadOption) {
        this.outer = outer;
        this.loadOption = loadOption;
    }

    /**
     * Applies the ad index from the sync response using the layout's context. It does nothing when
     * the layout, the params or the index is missing.
     */
    @Override
    public void onSyncResponse(SyncLoadParams adLoadParams) {
        if (AdAgent.DEBUG) {
            ParamsLogger.log(adLoadParams, "onSyncResponse(),adLoadParams : ", this.outer.adAgent.adConfigId);
        }
        if (this.outer.adAgent.adBaseLayout != null && adLoadParams != null && adLoadParams.getAdIdxBean() != null) {
            AdIdxUtils.handleAdIdx(adLoadParams.getAdIdxBean(), this.outer.adAgent.adBaseLayout.getContext());
        }
    }

    @Override
    public void onLoadFailed(SyncLoadParams adLoadParams, boolean isAdDataFailure, int errorCode) {
        if (AdAgent.DEBUG) {
            AdLog.e(this.outer.adAgent.adConfigId,
                    "onLoadFailed() called with: adLoadParams = [" + adLoadParams + "], isAdDataFailure = [" + isAdDataFailure
                        + "], errorCode = [" + errorCode + "]");
        }
        // This runs before the timeout check, so even a late failure resets refresh state or
        // replaces the stored params.
        if (this.outer.adAgent.adBaseLayout.isRefreshing()) {
            AdAgent.resetAutoRefresh(this.outer.adAgent);
        } else {
            this.outer.adAgent.adLoadParams = adLoadParams;
        }

        // Once the timeout flag is set, tracking, reporting and failure handling are all skipped
        // for this result.
        if (this.outer.adAgent.isTimeout) {
            if (AdAgent.DEBUG) {
                AdLog.e(this.outer.adAgent.adConfigId, "[timeout]TIMEOUT!! adPositionId : " + adLoadParams.getAdPositionId());
            }
            return;
        }
        // The timeout is removed only when it has not yet fired.
        AdAgent.removeTimeout(this.outer.adAgent);

        // Ends the tracking started in onAdDataLoadStart for these params.
        SyncLoadTracker.Holder.INSTANCE.onLoadFinish(adLoadParams);
        LoadReporter.report(adLoadParams);
        this.outer.adAgent.handleLoadFailure(null);
        if (adLoadParams != null) {
            DspConfigManager configManager = DspConfigManager.Holder.INSTANCE;
            // Main-screen and splash positions also notify the layout with the session's error
            // code, on top of handleLoadFailure.
            if (configManager.isMainScreenPosition(adLoadParams.getAdPositionId()) || configManager.isSplashPosition(adLoadParams.getAdPositionId())) {
                if (this.outer.adAgent.adBaseLayout != null) {
                    this.outer.adAgent.adBaseLayout.notifyLoadFailed(errorCode, "请求广告失败", false);
                }
            }
        }
    }

    /**
     * Returns the empty string whatever isPrerenderStart is.
     */
    @Override
    public String adRequestStatus(boolean isPrerenderStart) {
        return "";
    }

    @Override
    public void onStartToLoadNetAd(SyncLoadParams adLoadParams) {
        if (AdAgent.DEBUG) {
            s.b(adLoadParams, "onStartToLoadNetAd() called with: adLoadParams = [", "]", this.outer.adAgent.adConfigId);
        }
        // During a refresh the stored params are left as they are, matching the failure paths.
        if (!this.outer.adAgent.adBaseLayout.isRefreshing()) {
            this.outer.adAgent.adLoadParams = adLoadParams;
        }
    }

    /**
     * Starts tracking. The matching onLoadFinish happens in onAdDataLoadSuccess, onLoadFailed or
     * onLoadCpmSuccess.
     */
    @Override
    public void onAdDataLoadStart(SyncLoadParams adLoadParams) {
        SyncLoadTracker.Holder.INSTANCE.onLoadStart(adLoadParams);
    }

    /**
     * Only ends tracking and reports. Display and timeout handling happen in onAdLoadSuccess.
     */
    @Override
    public void onAdDataLoadSuccess(SyncLoadParams adLoadParams, AdDataBean adDataBean) {
        if (AdAgent.DEBUG) {
            AdLog.e(this.outer.adAgent.adConfigId, "onAdDataLoadSuccess() called with: loadOption = [" + this.loadOption + "] mAdBaseLayout = " + this.outer.adAgent.adBaseLayout);
        }

        SyncLoadTracker.Holder.INSTANCE.onLoadFinish(adLoadParams);
        LoadReporter.report(adLoadParams);

    }

    @Override
    public void onAdLoadSuccess(SyncLoadParams adLoadParams, AdDataBean adDataBean) {
        if (AdAgent.DEBUG) {
            AdLog.e(this.outer.adAgent.adConfigId, "onAdLoadSuccess() called with: adLoadParams = [" + adLoadParams + "], adData = [" + adDataBean + "]");
        }
        // The params are stored unconditionally here, even during a refresh or after a timeout.
        this.outer.adAgent.adLoadParams = adLoadParams;
        // Extra data for the host app is forwarded before the timeout check, so it is delivered
        // even for a late result.
        if (this.outer.adAgent.adBaseLayout != null && this.outer.adAgent.adBaseLayout.getMtbExtendParamsCallback() != null && adDataBean != null) {
            if (AdAgent.DEBUG) {
                AdLog.e(this.outer.adAgent.adConfigId, "onAdDataLoadSuccess() called with: ext_to_host_app = [" + adDataBean.ext_to_host_app + "]");
            }
            this.outer.adAgent.adBaseLayout.getMtbExtendParamsCallback().invokeExtendParams(adDataBean.ext_to_host_app);
        }
        if (AdAgent.DEBUG) {
            AdLog.e(this.outer.adAgent.adConfigId, "adLoadParams：" + adLoadParams + "]], adData = [" + adDataBean + "]");
        }
        // Template board results only notify the refresh callback, and only when not timed out. No
        // logo is set and nothing is displayed on this path.
        if (MtbBoardUtil.isTemplateBoard(adLoadParams)) {
            if (AdAgent.DEBUG) {
                LogFormatter.logWithFlag(new StringBuilder("onAdLoadSuccess(), isTemplateBoard so return, mIsTimeout = "),
                        this.outer.adAgent.isTimeout, this.outer.adAgent.adConfigId);
            }
            if (this.outer.adAgent.isTimeout) {
                return;
            }
            AdAgent.removeTimeout(this.outer.adAgent);
            if (this.outer.adAgent.adBaseLayout != null && this.outer.adAgent.adBaseLayout.getRefreshCallback() != null) {
                this.outer.adAgent.adBaseLayout.getRefreshCallback().onAdLoadSucc(adDataBean);
            }
            return;
        }
        // For other results the refresh callback is notified before the timeout check, so it runs
        // even when the result is then dropped.
        if (this.outer.adAgent.adBaseLayout != null && this.outer.adAgent.adBaseLayout.getRefreshCallback() != null) {
            this.outer.adAgent.adBaseLayout.getRefreshCallback().onAdLoadSucc(adDataBean);
        }
        if (this.outer.adAgent.isTimeout) {
            if (AdAgent.DEBUG) {
                AdLog.e(this.outer.adAgent.adConfigId, "[timeout]TIMEOUT!! adPositionId : " + adLoadParams.getAdPositionId());
            }
            return;
        }
        AdAgent.removeTimeout(this.outer.adAgent);

        // 预拉取的数据在这里不做展示
        if (!adLoadParams.isPrefetch()) {
            // The logo type follows render_info.color_index when render info is present; otherwise
            // the logo is left unchanged.
            if (adDataBean != null && adDataBean.render_info != null) {
                if (AdAgent.DEBUG) {
                    com.huawei.hms.location.a.b(new StringBuilder("onAdLoadSuccess adPositionId ")
                            .append(adLoadParams.getAdPositionId()).append(" color_index = "),
                            this.outer.adAgent.adConfigId, adDataBean.render_info.color_index);
                }
                this.outer.adAgent.adBaseLayout.setLogoType(adDataBean.render_info.color_index);
            } else {
                if (AdAgent.DEBUG) {
                    AdLog.e(this.outer.adAgent.adConfigId, "onAdLoadSuccess not setLogoType adPositionId = " + adLoadParams.getAdPositionId() + " adData = " + adDataBean);
                }
            }
            // Main popup templates are shown only after their bitmap has been fetched, through
            // MainPopupImageCallback. The early return keeps DisplayAdRunnable from also being
            // posted.
            if (RenderInfoBean.TemplateConstants.isMainPopupTemplate(adDataBean)) {
                BackgroundImageCache.ImageCacheHolder.INSTANCE.fetchBitmap(adDataBean, adLoadParams.getLruType(),
                        new MainPopupImageCallback(this, adLoadParams, adDataBean));
                return;
            }
            ResourceStringUtils.runOnMainThread(new DisplayAdRunnable(this.outer.adAgent, adLoadParams, adDataBean));
        }
    }

    @Override
    public void onCpmRenderFailed(SyncLoadParams adLoadParams) {
        if (AdAgent.DEBUG) {
            s.b(adLoadParams, "onCpmRenderFailed() called with: adLoadParams = [", "]", this.outer.adAgent.adConfigId);
        }
        // Same refresh, params and timeout handling as onLoadFailed. It records a render failure
        // instead of a load finish, with no LoadReporter call and no layout notification.
        if (this.outer.adAgent.adBaseLayout.isRefreshing()) {
            AdAgent.resetAutoRefresh(this.outer.adAgent);
        } else {
            this.outer.adAgent.adLoadParams = adLoadParams;
        }

        if (this.outer.adAgent.isTimeout) {
            if (AdAgent.DEBUG) {
                AdLog.e(this.outer.adAgent.adConfigId, "[timeout]TIMEOUT!! adPositionId : " + adLoadParams.getAdPositionId());
            }
            return;
        }
        AdAgent.removeTimeout(this.outer.adAgent);

        SyncLoadTracker.Holder.INSTANCE.onRenderFailed(adLoadParams);
        this.outer.adAgent.handleLoadFailure(null);
    }

    @Override
    public void onCustomAd(SyncLoadParams adLoadParams) {
        if (AdAgent.DEBUG) {
            s.b(adLoadParams, "onCustomAd() called with: adLoadParams = [", "]", this.outer.adAgent.adConfigId);
        }
        // Params are stored before the timeout check, and this handler never removes the timeout.
        this.outer.adAgent.adLoadParams = adLoadParams;
        if (this.outer.adAgent.isTimeout) {
            if (AdAgent.DEBUG) {
                AdLog.e(this.outer.adAgent.adConfigId, "[timeout]TIMEOUT!! adPositionId : " + adLoadParams.getAdPositionId());
            }
            return;
        }
        AdAgent adAgent = this.outer.adAgent;
        DspFactory dspFactory = new DspFactory();
        Custom custom;
        try {
            // A DSP that is not a Custom makes the cast throw; that is caught and treated like a
            // null result, which falls into handleLoadFailure.
            custom = (Custom) dspFactory.create(adLoadParams.getAdPositionId(), adLoadParams.getDspName());
        } catch (ClassCastException e) {
            AdLog.printException(e);
            custom = null;
        }
        if (custom == null) {
            if (AdAgent.DEBUG) {
                AdLog.warn(adAgent.adConfigId, "onCustomAd iDsp == null");
            }
            adAgent.handleLoadFailure(null);
        } else {
            DspRequest request = custom.request;
            // The custom DSP is laid out with a render built from its own request and the
            // session's DSP name.
            custom.layout(adAgent.createDspRender(adAgent.adBaseLayout, request, adLoadParams.getDspName(), null, adLoadParams, null));
        }
    }

    @Override
    public void onCpmCacheHitSuccess(SyncLoadParams adLoadParams, int netDataSdkScheduleCount, String adPositionId,String dspName, AdIdxBean.PriorityBean priorityBean, MtbClickCallback clickAgent, ICpmListener cpmListener) {
        if (AdAgent.DEBUG) {
            AdLog.e(this.outer.adAgent.adConfigId, "[CPMTest] adLoadParams ： " + adLoadParams + "onCpmCacheHitSuccess() adPositionId : " + adPositionId + ", dspName = " + dspName + ", priorityBean = " + priorityBean);
        }
        this.outer.adAgent.adLoadParams = adLoadParams;

        if (this.outer.adAgent.isTimeout) {
            if (AdAgent.DEBUG) {
                AdLog.e(this.outer.adAgent.adConfigId, "[timeout]TIMEOUT!! adPositionId : " + adLoadParams.getAdPositionId());
            }
            return;
        }
        AdAgent.removeTimeout(this.outer.adAgent);

        CpmCacheAgent cpmAgent;
        // 只有支持缓存的 DSP 才会用命中的优先级数据构建调度
        if (!MtbConstants.CACHE_DSP_NAMES.contains(dspName) && !MtbConstants.CACHE_DSP_NAMES_EXTRA.contains(dspName)) {
            CpmCacheAgent.notifyCacheFailed(cpmListener, null);
            cpmAgent = null;
        } else {
            boolean debug = CpmCacheAgent.DEBUG;
            if (debug) {
                AdLog.e("CpmCacheAgent",
                        androidx.exifinterface.media.b_2.a("[CpmCacheAgent] getCacheCpmAgent() for adPositionId = ", adPositionId,
                        ", dspName = ", dspName, ", priorityBean = ").append(priorityBean).toString());
            }
            // The single hit priority is wrapped in a one-element list and passed to
            // buildConfigArgs with 0.0.
            ArrayList priorityList = new ArrayList<>();
            priorityList.add(priorityBean);
            ArrayList configArgs = CpmCacheConfig.buildConfigArgs(adPositionId, adLoadParams, 0.0, priorityList);
            if (debug) {
                AdLog.e("CpmCacheAgent", "getCpmCacheAgent(), configArgs = " + configArgs);
            }
            // An empty argument list also notifies the listener and leaves cpmAgent null.
            if (CollectionUtils.isEmpty(configArgs)) {
                if (debug) {
                    AdLog.e("CpmCacheAgent", "[CpmCacheAgent] getCacheCpmAgent(): configArgs is empty");
                }
                CpmCacheAgent.notifyCacheFailed(cpmListener, null);
                cpmAgent = null;
            } else {
                // The schedule is configured for preloading, capped at netDataSdkScheduleCount,
                // and restricted to the hit position and priorities.
                ConfigInfo.Builder builder = new ConfigInfo.Builder();
                ArrayList<String> dspNames = new ArrayList<>();
                builder.setAdPositionId(adPositionId);
                dspNames.add(dspName);
                builder.setPriorityList(configArgs, clickAgent, null);
                builder.setUsePreload();
                builder.setMaxScheduleCount(netDataSdkScheduleCount);
                DspScheduleInfo scheduleInfo = DspScheduleInfo.getInstance(builder.build(), adLoadParams);
                // Only the first schedule is used, with executables created by
                // CacheExecutableFactory for the single hit DSP name. An empty schedule list gives
                // a null agent.
                if (!CollectionUtils.isEmpty(scheduleInfo.getScheduleList())) {
                    DspScheduleInfo.DspSchedule schedule = scheduleInfo.getScheduleList()
                            .get(0);
                    schedule.initExecutable(new CacheExecutableFactory(), dspNames);
                    cpmAgent = new CpmCacheAgent();
                    cpmAgent.schedule = schedule;
                    cpmAgent.cpmListener = cpmListener;
                } else {
                    cpmAgent = null;
                }
            }
        }
        // Called on every path that passes the timeout check, with cpmAgent possibly null.
        this.outer.adAgent.displayCacheCpmAd(adLoadParams, cpmAgent, dspName, null);
    }

    @Override
    public void onRequestSdkAfterSyncload(SyncLoadParams adLoadParams) {
        // Null params are only logged, and the method returns.
        if(null == adLoadParams){
            if (AdAgent.DEBUG) {
                ParamsLogger.log(adLoadParams, "onRequestSdkAfterSyncload adLoadParams : ", this.outer.adAgent.adConfigId);
            }
            return;
        }
        if (AdAgent.DEBUG) {
            AdLog.e(this.outer.adAgent.adConfigId, "onRequestSdkAfterSyncload adPositionId : " + adLoadParams.getAdPositionId());
        }
        // Only splash positions drop the timeout at this point; other positions keep the timer
        // running.
        if(DspConfigManager.Holder.INSTANCE.isSplashPosition(adLoadParams.getAdPositionId())){
            if (AdAgent.DEBUG) {
                AdLog.e(this.outer.adAgent.adConfigId, "removeTimeoutRunnable");
            }
            AdAgent.removeTimeout(this.outer.adAgent);
        }
    }

    /**
     * Applies the prefetched ad index exactly as onSyncResponse does, with the same null guards.
     */
    @Override
    public void onBeforeDisplayPrefetch(SyncLoadParams adLoadParams) {
        if (AdAgent.DEBUG) {
            ParamsLogger.log(adLoadParams, "onBeforeDisplayPrefetch() [prefetch],adLoadParams : ", this.outer.adAgent.adConfigId);
        }
        if (this.outer.adAgent.adBaseLayout != null && adLoadParams != null && adLoadParams.getAdIdxBean() != null) {
            AdIdxUtils.handleAdIdx(adLoadParams.getAdIdxBean(), this.outer.adAgent.adBaseLayout.getContext());
        }
    }

    @Override
    public void onLoadCpmSuccess(SyncLoadParams adLoadParams,CpmAdSession cpmSession, String dspName, AdDataBean adDataBean) {
        if (AdAgent.DEBUG) {
            AdLog.e(this.outer.adAgent.adConfigId, "[CPMTest] onLoadCpmSuccess() adLoadParams : " + adLoadParams + " cpmAgent : " + cpmSession + ", dspName = " + dspName + ", adDataBean = " + adDataBean);
        }

        SyncLoadTracker.Holder.INSTANCE.onLoadFinish(adLoadParams);
        LoadReporter.report(adLoadParams);

        this.outer.adAgent.adLoadParams = adLoadParams;
        // Removes the timeout without checking isTimeout, so a CPM success is displayed even after
        // the timer has fired.
        AdAgent.removeTimeout(this.outer.adAgent);
        this.outer.adAgent.displayCpmAd(adLoadParams, cpmSession, dspName,null);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean onCheckTimeout() {
        return false;
    }

}
