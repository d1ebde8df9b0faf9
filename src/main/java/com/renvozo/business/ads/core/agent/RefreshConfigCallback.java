/*
 * When config loading completes, this callback checks the video cache directory first. If the
 * directory is usable, it resolves the position id, origin and settings version from the config
 * node for adConfigId. It then arms a timeout for the agent and starts a SyncLoadSession whose
 * results go to RefreshLoadCallback. The isSuccess flag only appears in a debug log, and the flow
 * never branches on it. A missing cache directory fails the agent with 71001, and a missing or
 * "-1" position id fails it with 71010.
 */
package com.renvozo.business.ads.core.agent;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.AdLogger;
import com.renvozo.business.ads.core.agent.setting.AdSettingAgent;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.lang.ref.SoftReference;

import dspconfig.ConfigLoadCallback;
import dspconfig.ConfigSource;
import dspconfig.DspConfigManager;
import loadoption.AdLoadOption;
import storage.CacheDirUtils;
import tracking.TrackerUtils;

/**
 * Holds what the refresh captured when it began. configInfo may be null, so every read of it below
 * is guarded.
 */
public final class RefreshConfigCallback implements ConfigLoadCallback {
    public final AdAgent adAgent;
    public final String adConfigId;
    /**
     * The moment the refresh began, used to subtract the time already spent from the timeout
     * budget.
     */
    public final long startTime;
    public final AdLoadConfig configInfo;

    public RefreshConfigCallback(AdAgent adAgent, String adConfigId, AdLoadConfig configInfo, long startTime) {
        this.adAgent = adAgent;
        this.adConfigId = adConfigId;
        this.configInfo = configInfo;
        this.startTime = startTime;
    }

    @Override
    public final void onCompleted(final boolean isSuccess) {
        //在执行请求操作前判断缓存目录是否不可用
        String cacheDir = CacheDirUtils.getCacheDirPath(AdCoreManager.getContext(), "videocache");
        // An empty path fails the agent on the main thread and reports 12204, then returns before
        // any config lookup or timer, so no timeout is armed.
        if (TextUtils.isEmpty(cacheDir)) {
            if (AdAgent.DEBUG) {
                AdLog.e(this.adAgent.adConfigId, " get file cache dir null");
            }
            ResourceStringUtils.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    adAgent.notifyFailure(71001, "缓存目录状态异常", true);
                }
            });
            //统计数据
            TrackerUtils.reportError(12204, adConfigId);
            return;
        }
        if (AdAgent.DEBUG) {
            StringBuilder builder = com.g.gysdk.view.d.a("refresh run onCompleted isSuccess : ", ", adConfigId : ", isSuccess);
            AdLogger.logAppend(this.adConfigId, this.adAgent.adConfigId, builder);
        }
        String originConfig;
        String settingsVersion;
        // Without a node, adAgent.adPositionId keeps its previous value and the origin and version
        // passed to the load stay null.
        DspConfigManager configManager = DspConfigManager.Holder.INSTANCE;
        DspConfigNode currentConfigNode = configManager.getConfigNode(this.adConfigId);
        if (currentConfigNode != null) {
            adAgent.adPositionId = currentConfigNode.mAdPositionId;
            originConfig = currentConfigNode.ad_config_origin;
            settingsVersion = currentConfigNode.position_setting_version;
        } else {
            originConfig = null;
            settingsVersion = null;
        }
        if (TrackerUtils.DEBUG) {
            AdLog.e("ReportTAG", "checkConfigIdAndReport: adConfigId : " + adConfigId + ",currentConfigNode:" + currentConfigNode);
        }
        // 配置节点缺失，或在可用时仍使用本地配置，需要上报
        if (currentConfigNode != null) {
            // Report 11014 for a local node only when a config source exists, reports available
            // and the manager has finished loading.
            if (currentConfigNode.isConfigNodeFromLocal()) {
                ConfigSource configSource = configManager.configSource;
                if ((configSource == null ? false : configSource.isAvailable()) && configManager.isLoaded()) {
                    TrackerUtils.reportConfig(currentConfigNode != null ? currentConfigNode.mAdPositionId : "", adConfigId, null, 11014, null);
                }
            }
        } else {
            // The node is null on this branch, so the position id argument is always the empty
            // string.
            TrackerUtils.reportConfig(currentConfigNode != null ? currentConfigNode.mAdPositionId : "", adConfigId, null, 11014, null);
        }
        // The expiration comes from configInfo if positive, else from the settings entry for the
        // position id just resolved, else 0. A value of 0 means no timer.
        long expirationTime = configInfo == null ? 0 : configInfo.expirationTime;
        if (expirationTime <= 0) {
            SettingsBean.AdSettingsBean adSettingsBean = AdSettingAgent.getSettings(false).getAdSettingsBean(adAgent.adPositionId);
            if (adSettingsBean == null) {
                expirationTime = 0;
            } else {
                if (AdSettingAgent.DEBUG) {
                    StringBuilder builder = new StringBuilder("[timeout]adSettingsBean.position_expire_time");
                    androidx.multidex.c_2.b(adSettingsBean.position_expire_time, "SettingsManager", builder);
                }
                expirationTime = adSettingsBean.position_expire_time;
            }
        }
        // 启动超时计时
        if (AdAgent.DEBUG) {
            androidx.multidex.c_2.b(startTime, adAgent.adConfigId,
                    androidx.concurrent.futures.c_2.a(expirationTime, "[timeout]postTimeoutTimer expirationTime = ", " startTime = "));
        }
        // The flag is cleared before a new timer is posted, so a timeout from an earlier load
        // cannot make this load's callbacks return early.
        adAgent.isTimeout = false;
        if (expirationTime > 0) {
            // Subtracts the time already spent, e.g. expiration 3000 ms with 1000 ms elapsed gives
            // a delay of 2000. With 3500 ms elapsed the delay is -500, which is clamped to 0, so
            // the runnable is posted at once.
            long delay = expirationTime - (System.currentTimeMillis() - startTime);
            adAgent.timeoutRunnable = new TimeoutRunnable(adAgent, delay, expirationTime, startTime);
            if (AdAgent.DEBUG) {
                AdLog.e(adAgent.adConfigId,
                        "[timeout]postTimeoutTimer mTimeoutRunnable = " + adAgent.timeoutRunnable + " delay = " + delay);
            }
            ResourceStringUtils.runOnMainThreadDelayed(adAgent.timeoutRunnable, delay > 0 ? delay : 0);
        }
        if (AdAgent.DEBUG) {
            StringBuilder builder = new StringBuilder("refresh run onCompleted 解析出的 adPositionId : ")
                    .append(adAgent.adPositionId).append(", adConfigId : ");
            AdLogger.logAppend(this.adConfigId, this.adAgent.adConfigId, builder);
        }
        // A position id of "-1" counts as missing, just like null.
        if (adAgent.adPositionId != null && !"-1".equals(adAgent.adPositionId)) {
            // 0 when configInfo is null or invalid, 2 when it is valid and preloaded, 1 when it is
            // valid but not preloaded.
            int dataSourceType = configInfo != null && configInfo.isValid ? configInfo.isPreload ? 2 : 1 : 0;
            boolean isBackgroundPositionId = AdPositionUtils.isBackgroundPosition(adAgent.adPositionId);
            AdLoadOption loadParams =
                    new AdLoadOption(0, false,
                            0, adAgent.adPositionId,
                            dataSourceType,
                            configInfo == null ? "" :
                                    configInfo.source,
                            isBackgroundPositionId);
            loadParams.adConfigOrigin = originConfig;
            loadParams.positionSettingVersion = settingsVersion;
            loadParams.clickCallback = adAgent.adBaseLayout.getClickCallback();
            loadParams.loadCallback = configInfo == null ? null : configInfo.callback;
            loadParams.reloadCallback = adAgent.adBaseLayout.getMtbReloadCallback();
            loadParams.tag = configInfo == null ? "" : configInfo.tag;
            loadParams.extra = adAgent.extra;
            // Auto-refresh comes from the layout's previous sync params, and the count goes one
            // past theirs, e.g. 2 becomes 3.
            loadParams.isAutoRefresh = (adAgent.adBaseLayout.getSyncLoadParams() != null && adAgent.adBaseLayout.getSyncLoadParams().isAutoRefresh());
            if (loadParams.isAutoRefresh) {
                loadParams.refreshNumber = (adAgent.adBaseLayout.getSyncLoadParams() == null ? 0 : adAgent.adBaseLayout.getSyncLoadParams().getRefreshNumber()) + 1;
            }
            if (AdAgent.DEBUG) {
                AdLog.e(adAgent.adConfigId, "refresh() called with: currentConfigNode = [" + currentConfigNode + "]");
            }
            // The layout context is attached, softly referenced, only for splash positions or
            // configs, or when needLoadContext is set and the config id is not a background
            // position.
            boolean needSplash = configManager.isSplashPosition(adAgent.adPositionId) || configManager.isSplashConfig(adConfigId);
            boolean needMeituSplash = AdCoreManager.needLoadContext && !AdPositionUtils.isBackgroundPosition(adConfigId);
            if (needSplash || needMeituSplash) {
                Context con = null;
                if (adAgent.adBaseLayout != null) {
                    con = adAgent.adBaseLayout.getContext();
                }
                loadParams.contextRef = new SoftReference<>(con);
            }
            // The session is stored on the agent before it is started, and this callback passes
            // itself so every result can reach adAgent.
            adAgent.syncLoadSession = new SyncLoadSession(loadParams, new RefreshLoadCallback(this, loadParams), adAgent.adBaseLayout.getClickCallback());
            // The reload callback is also set on the session's own params after construction, next
            // to the copy already in loadParams.
            adAgent.syncLoadSession.params.mtbReloadCallback = adAgent.adBaseLayout.getMtbReloadCallback();
            SyncLoadSessionStarter.start(adAgent.adPositionId, adAgent.syncLoadSession);
            return;
        }
        // Reached only when no usable position id was resolved, and no session is started.
        adAgent.notifyFailure(71010, "config err,can not find position id", true);
    }

}
