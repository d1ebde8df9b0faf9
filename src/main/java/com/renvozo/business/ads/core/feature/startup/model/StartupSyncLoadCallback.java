/*
 * Routes sync-load session events for the startup ad into a StartupDataLayerManager. A successful
 * load stores the DSP name, ad data and load params on the manager, then signals completion
 * through StartupDataLayerManager.notifyFinished; failures go to manager.handleError. A normal ad
 * load first preloads its images through BackgroundImageCache and notifies only when preloading
 * ends, whether it succeeded or failed. CPM loads and CPM cache hits notify at once.
 * SyncLoadTracker hears about load starts and most load finishes, and the remaining session hooks
 * are left empty or return fixed values.
 */
package com.renvozo.business.ads.core.feature.startup.model;

import androidx.annotation.Nullable;

import com.renvozo.business.ads.core.AdLogHelper;
import com.renvozo.business.ads.core.agent.SyncLoadSessionCallback;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAdSession;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.utils.AdLog;

import leakdata.LeakConstans;
import leakdata.LeakRecord;
import report.AdErrorReporter;
import loadtrack.SyncLoadTracker;

class StartupSyncLoadCallback implements SyncLoadSessionCallback {

    /**
     * Receives dspName, adData and adLoadParams on every success path, always before
     * notifyFinished is called, so they are set by the time completion is signalled.
     */
    final StartupDataLayerManager manager;

    public StartupSyncLoadCallback(StartupDataLayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDataLoadStart(SyncLoadParams syncLoadParams) {
        SyncLoadTracker.Holder.INSTANCE.onLoadStart(syncLoadParams);
    }

    @Override
    public void onAdDataLoadSuccess(SyncLoadParams syncLoadParams, AdDataBean adDataBean) {
    }

    @Override
    public void onAdLoadSuccess(SyncLoadParams adLoadParams, AdDataBean adData) {
        // These are assigned before validation, so a null or render-less adData still replaces the
        // manager's previous values before the error path runs.
        manager.dspName = adLoadParams.getDspName();
        manager.adData = adData;
        manager.adLoadParams = adLoadParams;
        if (StartupDataLayerManager.DEBUG) {
            AdLog.e("StartupDataLayerManager", "onAdLoadSuccess() called with:  dspName = " + manager.dspName + "" + " adLoadParams = [" + adLoadParams + "], adData = [" + adData + "]");
        }
        // Missing data or missing render_info counts as a failure: the manager gets 20001 and the
        // reporter gets 24001. On this path SyncLoadTracker.onLoadFinish is not called and
        // notifyFinished is not reached.
        if (adData == null || adData.render_info == null) {
            manager.handleError(20001, false);
            AdErrorReporter.INSTANCE.report(adLoadParams, 24001, null);
            return;
        }
        SyncLoadTracker.Holder.INSTANCE.onLoadFinish(adLoadParams);
        // 预加载广告图片，结束后通知加载完成
        BackgroundImageCache.Holder.INSTANCE.preload(manager.adData, adLoadParams.getLruType(), new BackgroundImageCache.PreloadCallback() {
            @Override
            public void onSuccess() {
                boolean debug = StartupDataLayerManager.DEBUG;
                if (debug) {
                    AdLog.e("StartupDataLayerManager", "onSuccess() called");
                }
                if (debug) {
                    // manager.adLoadParams is read again when the callback runs, falling back to
                    // an empty position id if it is null by then.
                    LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), manager.adLoadParams != null ? manager.adLoadParams.getAdPositionId() : "", "load_bitmaps", "预加载Acme广告图片结束(成功)"));
                }
                StartupDataLayerManager.notifyFinished(manager);
            }

            @Override
            public void onFailure() {
                boolean debug = StartupDataLayerManager.DEBUG;
                if (debug) {
                    AdLog.e("StartupDataLayerManager", "onFailure() called");
                }
                if (debug) {
                    LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), manager.adLoadParams != null ? manager.adLoadParams.getAdPositionId() : "", "load_bitmaps", "预加载Acme广告图片结束(失败)"));
                }
                StartupDataLayerManager.notifyFinished(manager);
            }
        });
    }

    @Override
    public boolean onCheckTimeout() {
        // Never reports a timeout to the session.
        return false;
    }

    @Override
    public String adRequestStatus(boolean isLoadLocalCache) {
        return "";
    }

    @Override
    public void onSyncResponse(SyncLoadParams params) {

    }

    @Override
    public void onCustomAd(SyncLoadParams params) {

    }

    @Override
    public void onRequestSdkAfterSyncload(SyncLoadParams params) {
    }

    @Override
    public void onBeforeDisplayPrefetch(SyncLoadParams params) {
    }

    @Override
    public void onStartToLoadNetAd(SyncLoadParams params) {

    }

    @Override
    public void onLoadCpmSuccess(SyncLoadParams adLoadParams, @Nullable CpmAdSession cpmSession, String dspName, AdDataBean adData) {
        if (StartupDataLayerManager.DEBUG) {
            AdLog.e("StartupDataLayerManager", "onLoadCpmSuccess() called with: dspName = [" + dspName + "], adLoadParams = [" + adLoadParams + "]");
        }
        // Unlike onAdLoadSuccess there is no null or render_info check, so a null adData is stored
        // as is. Completion is signalled before the tracker is told the load finished.
        manager.dspName = dspName;
        manager.adLoadParams = adLoadParams;
        manager.adData = adData;
        StartupDataLayerManager.notifyFinished(manager);
        SyncLoadTracker.Holder.INSTANCE.onLoadFinish(adLoadParams);
    }

    @Override
    public void onCpmRenderFailed(SyncLoadParams syncLoadParams) {

    }

    @Override
    public void onCpmCacheHitSuccess(SyncLoadParams adLoadParams, int renderMode, String adDataStr, String dspName, AdIdxBean.PriorityBean cacheDsp, MtbClickCallback callback, ICpmListener cpmListener) {
        if (StartupDataLayerManager.DEBUG) {
            AdLog.e("StartupDataLayerManager", "onCpmCacheHitSuccess() called with: dspName = [" + dspName + "], adLoadParams = [" + adLoadParams + "]");
        }
        // Delegates with a null session and null adData, so manager.adData becomes null.
        // renderMode, adDataStr, cacheDsp, callback and cpmListener are not used.
        onLoadCpmSuccess(adLoadParams, null, dspName, null);
    }

    @Override
    public void onLoadFailed(SyncLoadParams adLoadParams, boolean isParseRenderInfo, int errorCode) {
        boolean debug = StartupDataLayerManager.DEBUG;
        if (debug) {
            AdLog.e("StartupDataLayerManager", "onLoadFailed() called with: adLoadParams = [" + adLoadParams + "], isAdDataFailure = [" + isParseRenderInfo + "], errorCode = [" + errorCode + "]");
        }
        if (debug) {
            // Logs manager.dspName, which still holds the value from an earlier success, not from
            // this failed load.
            AdLogHelper.logAppended(manager.dspName, "StartupDataLayerManager", new StringBuilder("onLoadFailed, dspName = "));
        }
        // isParseRenderInfo is only logged; handleError always receives false here.
        manager.handleError(errorCode, false);
        SyncLoadTracker.Holder.INSTANCE.onLoadFinish(adLoadParams);
    }
}
