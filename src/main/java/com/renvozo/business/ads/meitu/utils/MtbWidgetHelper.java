/*
 * Turns an ad click's link into an action and reports the outcome. The action is a deep-link jump
 * through an intercept dialog, an in-app web page, an app download, or a backup link when the jump
 * cannot happen. Query parameters such as jump_scheme, backup_url, block_level and page_id are
 * read from the link Uri, and block_level drives the dialog and web settings through
 * getDialogType, isInterceptSwitchOpen and AdSettingAgent. For splash positions, jumpAppFeature
 * and handleVipClick may store a pending launcher on StartupAdManager's shared startup engine, and
 * they finish the held ad activity if there is one. A failed deep link comes back through a
 * callback to handleBackupLink, which downloads or opens the backup URL and reports the result.
 */
package com.renvozo.business.ads.meitu.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import callback.DeepLinkJumpCallback;
import callback.DialogWebviewDismissCallback;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.BuilderLog;
import com.renvozo.business.ads.core.DpDialogManager;
import com.renvozo.business.ads.core.IntLog;
import com.renvozo.business.ads.core.StartupAdManager;
import com.renvozo.business.ads.core.agent.setting.AdSettingAgent;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.core.constants.MtbAdVersionType;
import com.renvozo.business.ads.core.constants.MtbConstants;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.core.utils.UriParamUtils;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.MtbInternalJumpCallback;
import com.renvozo.business.ads.utils.EncryptUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.immersive.ad.MTImmersiveAD;
import com.renvozo.immersive.ad.MTImmersiveAdEvent;
import com.renvozo.immersive.ad.MtbImmersiveDeepLinkBean;
import com.renvozo.immersive.ad.callback.MtImWebViewErrorCallback;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.constants.ContentType;
import com.renvozo.mtcpweb.entity.AdvertiseWebModel;
import com.renvozo.mtcpweb.entity.WebViewDownloadModel;

import device.DeviceUtils;

import executor.AsyncExecutor;

import java.util.HashMap;

import oaid.OaidManager;

import report.AdErrorReporter;
import report.DpPopupReportTask;
import report.LogConcat;
import report.ReportSettings;
import urlutil.UrlUtils;
import report.WebViewErrorReportTask;

import splash.SplashStateManager;

import startup.MtbStartupDeepLinkLauncher;
import startup.MtbStartupEngine;

/**
 * Every member is static and the class keeps no state of its own. Several methods write shared
 * state held elsewhere: the StartupAdManager singleton's launcher and ad activity,
 * DpDialogManager's dialog records, and the WebView error callback on MTImmersiveAdEvent.
 */
public class MtbWidgetHelper {
    /**
     * Read once when the class initialises. Every debug-only log branch in this class, including
     * those inside the anonymous callbacks, checks this value.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "MtbWidgetHelper";
    /**
     * A backup_url_type equal to this value makes backupHandle download the backup URL. Any other
     * value, including null or empty, opens the backup URL as a web page instead.
     */
    private static final String BACKUP_TYPE_DOWNLOAD = "1";
    /**
     * Jump type passed to reportJump by backupHandle and logAppFeatureSuccessfulJump.
     * logAppSuccessfulJump takes its jump type from its caller instead.
     */
    private static final String JUMP_TYPE = "3";

    private static final String OPEN_APP_SCHEME = "mtcommand://openapp";

    /**
     * Used by the anonymous callbacks in handleVipDp to gate their logging, with the same result
     * as reading DEBUG directly.
     */
    public static boolean isDebug() {
        return DEBUG;
    }


    /**
     * Public entry to backupHandle; openDeeplinkInterceptDialog calls it when a deep link fails.
     */
    public static void handleBackupLink(Context context, Uri link, String backupUrlType, String eventId,
                                        String eventType, SyncLoadParams syncLoadParams, ReportInfoBean reportInfoBean, int errorCode, DialogWebviewDismissCallback dialogWebviewDismissCallback) {
        backupHandle(context, link, backupUrlType, eventId, eventType, syncLoadParams, reportInfoBean, errorCode, dialogWebviewDismissCallback);
    }

    /**
     * Fallback path for a link whose jump_scheme is empty or whose deep link failed. errorCode is
     * -1 when called from jumpAppFeature, and it is the dialog's own error code when called
     * through handleBackupLink.
     */
    private static void backupHandle(Context context, Uri link, String backupUrlType, String eventId,
                                     String eventType, SyncLoadParams syncLoadParams, ReportInfoBean reportInfoBean, int errorCode, DialogWebviewDismissCallback dialogWebviewDismissCallback) {
        if (DEBUG) {
            LogUtils.e(TAG, "appFeatureLink 走备用链接 context = [" + context + "], linkUri = [" + link + "], backupUrlType = [" + backupUrlType + "], eventId = [" + eventId
                    + "], eventType = [" + eventType + "], syncLoadParams = [" + syncLoadParams + "]");
        }
        // These four values come from the click link itself. The ad identifiers below come from
        // syncLoadParams instead.
        String backupUrl = UriParamUtils.getParam(link, "backup_url");
        String pageId = UriParamUtils.getParam(link, "page_id");
        String blockLevel = UriParamUtils.getParam(link, "block_level");
        String halfWebview = UriParamUtils.getParam(link, "half_webview");
        // Empty-string defaults, used when syncLoadParams is null, so the download extras and web
        // params still get a value for each key.
        String adId = "", ideaId = "", adPositionId = "", adJoinId = "", convertTarget = "";
        if (syncLoadParams != null) {
            adId = syncLoadParams.getAdId();
            ideaId = syncLoadParams.getAdIdeaId();
            adPositionId = syncLoadParams.getAdPositionId();
            adJoinId = syncLoadParams.getUUId();
            // convert_target is taken from the report bean inside syncLoadParams, not from the
            // reportInfoBean argument. That argument is only passed on to the web page.
            convertTarget = syncLoadParams.getReportInfoBean() == null ? "" : syncLoadParams.getReportInfoBean().convert_target;
        }
        // Holds the jump_url and jump_mode entries that reportJump receives at the end, unless the
        // error code suppresses that report.
        HashMap jumpParams = new HashMap<>();
        // Calling equals on the constant means a null backupUrlType does not throw; it falls
        // through to the web-page branch.
        if (BACKUP_TYPE_DOWNLOAD.equals(backupUrlType)) {
            HashMap<String, String> extraMap = new HashMap<>(16);
            extraMap.put("ad_join_id", adJoinId);
            extraMap.put("material_id", ideaId);
            extraMap.put("trigger_channel", "ad");
            // The silent flag is true only when syncLoadParams exists and reports isSilent. With
            // no params, the download is never silent.
            AdSettingHelper.download(context, backupUrl, link, syncLoadParams, extraMap,
                    syncLoadParams != null && syncLoadParams.isSilent());
            jumpParams.put("jump_url", backupUrl);
            // jump_mode 34 marks a download fallback in the report, and 33 below marks a web
            // fallback. Both branches send the backup URL as jump_url.
            jumpParams.put("jump_mode", String.valueOf(34));
        } else {
            // The download model is null, so the backup URL opens as a plain ad web page carrying
            // the usual ad parameters.
            openOnlineWebActivity(context, pageId, backupUrl, null, blockLevel, adId, ideaId, adPositionId, adJoinId, reportInfoBean, halfWebview, dialogWebviewDismissCallback);
            jumpParams.put("jump_url", backupUrl);
            jumpParams.put("jump_mode", String.valueOf(33));
        }
        // This is reported whichever branch ran. Its last argument is "2" when backup_url is
        // missing or empty and "1" otherwise. For example, a link with no backup_url reports "1",
        // "2".
        AdErrorReporter.ClickReporter.reportDpResult(syncLoadParams, "1", TextUtils.isEmpty(backupUrl) ? "2" : "1");
        // The debug log here labels 1003 a system dialog failure. For that code only the dp result
        // above is reported, and reportJump is skipped.
        if (errorCode == 1003) {
            if (DEBUG) {
                LogUtils.e(TAG, "backupHandle() called with: errorCode = ErrorCode.ERROR_SYSTEM_DIALOG_FAIL");
            }
        } else {
            AdErrorReporter.ClickReporter.reportJump(syncLoadParams, eventId, eventType, jumpParams, JUMP_TYPE);
        }

    }

    /**
     * Public wrapper around the private logAppFeatureSuccessfulJump. The deep-link success
     * callbacks in this class call it after a jump has opened.
     */
    public static void logAppFeatureJump(Context context, String scheme, String adPositionId, SyncLoadParams syncLoadParams, String eventId, String eventType, boolean isFromFeedback) {
        logAppFeatureSuccessfulJump(context, scheme, adPositionId, syncLoadParams, eventId, eventType, isFromFeedback);
    }

    /**
     * 根据dp 配置获得dialog 类型
     *
     * @param blockLevel
     * @return
     */
    public static ContentType getDialogType(String blockLevel) {
        if (DEBUG) {
            LogConcat.log("getDialogType() called with: blockLevel = [", blockLevel, "]", TAG);
        }
        // A null or empty block level turns interception off, so the result is JustJump without
        // reading settings at all.
        if (!isInterceptSwitchOpen(blockLevel)) {
            return ContentType.JustJump;
        }
        if (AdSettingAgent.DEBUG) {
            LogConcat.log("getBlockDplinkType() called with: blockLevel = [", blockLevel, "]", "SettingsManager");
        }
        int blockDpLinkType = 0;
        // The settings bean is dereferenced only when blockLevel is non-empty, so this path
        // expects getSettings to return a bean.
        SettingsBean settingsBean = AdSettingAgent.getSettings(false);
        if (!TextUtils.isEmpty(blockLevel)) {
            HashMap<String, SettingsBean.BlockDplinkBean> blockDplink = settingsBean.block_dplink;
            // Both the containsKey and the null check are needed. A key mapped to null, or a
            // missing key, leaves the type at 0.
            if (blockDplink != null && blockDplink.containsKey(blockLevel) && settingsBean.block_dplink.get(blockLevel) != null) {
                blockDpLinkType = settingsBean.block_dplink.get(blockLevel).type;
            }
        }
        if (AdSettingAgent.DEBUG) {
            IntLog.log(blockDpLinkType, "getBlockDplinkType() called type: ", "SettingsManager");
        }
        if (DEBUG) {
            IntLog.log(blockDpLinkType, "getDialogType() called type: ", TAG);
        }
        ContentType contentType = ContentType.JustJump;
        // Types 1 to 4 pick a dialog or toast style; 0 or any other number keeps JustJump. For
        // example, block_dplink["x"].type == 3 with blockLevel "x" yields ToastShowCountDown.
        switch (blockDpLinkType) {
            case 1:
                contentType = ContentType.DialogCountDownOptional;
                break;

            case 2:
                contentType = ContentType.DialogCountDown;
                break;

            case 3:
                contentType = ContentType.ToastShowCountDown;
                break;

            case 4:
                contentType = ContentType.ToastHideCountDown;
                break;

            default:
                break;
        }
        return contentType;
    }

    public static void handleVipClick(Context context, SyncLoadParams syncLoadParams, int type, String url) {
        // The type value 3 means a deep link and 2 means a web page. Any other type does nothing
        // except the debug log. Every exception inside the switch is caught and only logged in
        // debug.
        if (DEBUG) {
            BuilderLog.logWithString(url, TAG, new StringBuilder("handleVipClick(), syncLoadParams: ").append(syncLoadParams).append(" ,actionType: ").append(type).append(",actionUrl: "));
        }
        try {
            switch (type) {
                case 3:
                    // The splash check needs the ad position from syncLoadParams, so without it
                    // the click is dropped silently.
                    if (syncLoadParams == null) {
                        if (DEBUG) {
                            LogUtils.wtf(TAG, "handleVipClick(),syncLoadParams is null");
                        }
                        return;
                    }

                    if (AdPositionUtils.isSplash(syncLoadParams.getAdPositionId())) {//开屏
                        // Set when any of the seven special splash modes reported by
                        // SplashStateManager is active.
                        boolean isNotNormalSplash = false;
                        if (SplashStateManager.getInstance().isTopViewSplash()
                                || SplashStateManager.getInstance().isLinkageSplash()
                                || SplashStateManager.getInstance().isTwinSplash()
                                || SplashStateManager.getInstance().isHotSplash()
                                || SplashStateManager.getInstance().isIconSplash()
                                || SplashStateManager.getInstance().isFloatSplash()
                                || SplashStateManager.getInstance().isShakeSplash()) {
                            isNotNormalSplash = true;
                        }
                        if (DEBUG) {
                            LogUtils.e(TAG, "handleVipClick(), adActivity = [true],isNotNormalSplash:" + isNotNormalSplash + ",isColdStartUp():" + StartupAdManager.Holder.INSTANCE.isColdStartUp());
                        }
                        // The launcher is stored unless it is both a special splash and a cold
                        // start. A normal splash stores it, and so does a special splash on a warm
                        // start. A special splash on a cold start does not store it.
                        if (!isNotNormalSplash || !StartupAdManager.Holder.INSTANCE.isColdStartUp()) {
                            StartupAdManager manager = StartupAdManager.Holder.INSTANCE;
                            MtbStartupDeepLinkLauncher launcher = new MtbStartupDeepLinkLauncher();
                            // The launcher carries the vip URL with no intercept dialog and no
                            // link Uri. It replaces whatever launcher the shared startup engine
                            // held, and mIsThirdVipDp flags the engine for this case.
                            launcher.pendingOpen = true;
                            launcher.adParams = syncLoadParams;
                            launcher.vipDeeplink = url;
                            launcher.showInterceptDialog = false;
                            MtbStartupEngine jumpState = manager.startupEngine;
                            jumpState.mMtbStartupDeepLinkLauncher = launcher;
                            jumpState.mIsThirdVipDp = true;
                            if (DEBUG) {
                                LogUtils.e(TAG, "handleVipClick()#setMtbStartupDeepLinkLauncher()");
                            }
                        }
                        // If an ad activity is held, it is finished and the reference cleared.
                        // Nothing opens here in that case; only the stored launcher, if any,
                        // remains.
                        StartupAdManager manager = StartupAdManager.Holder.INSTANCE;
                        AdActivity mAdActivity = manager.adActivity;
                        if (mAdActivity != null) {
                            mAdActivity.finish();
                            manager.adActivity = null;
                        } else {
                            // The same seven modes as above, in a different order. Only these
                            // special splashes open the deep link right away, after
                            // prepareVipJump. A normal splash with no held activity opens nothing
                            // here.
                            if (SplashStateManager.getInstance().isTopViewSplash()
                                    || SplashStateManager.getInstance().isLinkageSplash()
                                    || SplashStateManager.getInstance().isTwinSplash()
                                    || SplashStateManager.getInstance().isHotSplash()
                                    || SplashStateManager.getInstance().isIconSplash()
                                    || SplashStateManager.getInstance().isShakeSplash()
                                    || SplashStateManager.getInstance().isFloatSplash()) {
                                SplashStateManager.getInstance().prepareVipJump();
                                handleVipDp(context, url);
                            }
                        }
                    } else {//非开屏
                        if (DEBUG) {
                            LogUtils.e(TAG, "handleVipClick(),  not splash , adActivity = [" + false + "]");
                        }
                        // Non-splash positions skip the launcher and open the deep link at once.
                        handleVipDp(context, url);
                    }
                    break;
                case 2:
                    // Opens the URL as a web page with an empty second builder argument and no
                    // AdvertiseWebModel, so none of the ad or device parameters from
                    // openOnlineWebActivity are attached.
                    MTImmersiveAD.openOnlineWebActivity(context,
                            new LaunchWebParams.Builder(url, "").create());
                    break;
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.e(TAG, "handleVipClick(), e = [" + e + "]");
            }
        }
    }

    public static void handleVipDp(Context context, String actionUrl) {
        // Opens a deep link with no interception and no reporting. Every callback below only logs,
        // so a failure has no backup handling. Any exception while building or opening is caught
        // and logged in debug.
        if (DEBUG) {
            LogUtils.e(TAG, "handleVipDp(), context: " + context + " ,actionUrl: " + actionUrl);
        }
        try {
            Uri decode = Uri.parse(Uri.decode(actionUrl));
            MtbImmersiveDeepLinkBean mtbImmersiveDeepLinkBean = new MtbImmersiveDeepLinkBean();
            mtbImmersiveDeepLinkBean.setUri(decode);
            mtbImmersiveDeepLinkBean.setContentType(ContentType.JustJump);
            // Fixed deep-link time of 3000 and jump type "0". openDeeplinkByFeedbackDialog uses
            // the same fixed values, instead of values taken from block_level settings.
            mtbImmersiveDeepLinkBean.setDeepLinkTime(3000);
            mtbImmersiveDeepLinkBean.setDpJumpType("0");
            MTImmersiveAD.openDeepLinkInterceptDialog(context, mtbImmersiveDeepLinkBean, new DeepLinkJumpCallback() {
                @Override
                public void jumpDeepLinkSuccess(Uri uri) {
                    if (isDebug()) {
                        LogUtils.e(TAG, "jumpDeepLinkSuccess(),uri: " + uri);
                    }
                }

                @Override
                public void jumpDeepLinkFail(Uri uri, int errorCode) {
                    if (isDebug()) {
                        LogUtils.e(TAG, "jumpDeepLinkFail(),uri: " + uri);
                    }
                }

                @Override
                public void jumpDeepLinkCancel(Uri uri) {
                    if (isDebug()) {
                        LogUtils.e(TAG, "jumpDeepLinkCancel(),uri: " + uri);
                    }
                }

                @Override
                public void jumpDeepLinkPopupReport(int mode) {
                    if (isDebug()) {
                        IntLog.log(mode, "jumpDeepLinkPopupReport(),jumpMode: ", TAG);
                    }
                }
            });
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.e(TAG, "handleVipDp(), e = [" + e + "]");
            }
        }
    }

    /**
     * 判断DP 拦截开关
     *
     * @param blockJump
     * @return
     */
    private static boolean isInterceptSwitchOpen(String blockJump) {
        if (DEBUG) {
            LogConcat.log("isInterceptSwitchOpen() called with: blockJump = [", blockJump, "]", TAG);
        }
        // Any non-empty block level counts as the switch being on. Settings are not consulted, so
        // a level with no entry in block_dplink still reports true.
        return !TextUtils.isEmpty(blockJump);
    }

    /**
     * app 交互行为，点击实现主动跳转。
     *
     * @param context
     * @param adPositionId
     * @param link
     * @param syncLoadParams
     * @param reportInfoBean
     */
    public static void jumpAppFeature(Context context, String adPositionId, Uri link, SyncLoadParams syncLoadParams, ReportInfoBean reportInfoBean, DialogWebviewDismissCallback dialogWebviewDismissCallback) {
        if (DEBUG) {
            LogUtils.e(TAG, "jumpAppFeature() called with: context = [" + context + "], adPositionId = [" + adPositionId + "], link = [" + link + "], syncLoadParams = [" + syncLoadParams + "]");
        }
        // Every value is read from the click link's query parameters. Absent parameters are passed
        // on as returned by UriParamUtils.
        String scheme = UriParamUtils.getParam(link, "jump_scheme");
        String backupUrl = UriParamUtils.getParam(link, "backup_url");
        String backupUrlType = UriParamUtils.getParam(link, "backup_url_type");
        String eventId = UriParamUtils.getParam(link, "event_id");
        String eventType = UriParamUtils.getParam(link, "event_type");
        if (DEBUG) {
            LogUtils.d(TAG, "appFeatureLink 解析出的scheme = " + scheme + " backupUrl=" + backupUrl + " backupUrlType=" + backupUrlType);
        }
        if (DEBUG) {
            LogUtils.d(TAG, "appFeatureLink  app 没有拦截scheme 需要sdk处理");
        }

        // With no scheme to open, control goes straight to the backup link with errorCode -1. -1
        // is not 1003, so the jump report is sent.
        if (TextUtils.isEmpty(scheme)) {
            //应对app没有拦截scheme, DP需要配置备用url
            backupHandle(context, link, backupUrlType, eventId, eventType, syncLoadParams, reportInfoBean, -1, dialogWebviewDismissCallback);
        } else {
            // This mirrors the splash handling in handleVipClick, but the launcher stores the link
            // and reportInfoBean, asks for the intercept dialog, and does not set mIsThirdVipDp.
            if (AdPositionUtils.isSplash(adPositionId)) {//开屏
                boolean isNotNormalSplash = false;
                if (SplashStateManager.getInstance().isTopViewSplash()
                        || SplashStateManager.getInstance().isLinkageSplash()
                        || SplashStateManager.getInstance().isTwinSplash()
                        || SplashStateManager.getInstance().isHotSplash()
                        || SplashStateManager.getInstance().isIconSplash()
                        || SplashStateManager.getInstance().isFloatSplash()
                        || SplashStateManager.getInstance().isShakeSplash()) {
                    isNotNormalSplash = true;
                }
                if (DEBUG) {
                    LogUtils.e(TAG, "jumpAppFeature() called with: is adActivity = [true],isNotNormalSplash:" + isNotNormalSplash + ",isColdStartUp():" + StartupAdManager.Holder.INSTANCE.isColdStartUp());
                }
                // Example: an icon splash on a cold start skips storing the launcher, while the
                // same splash on a warm start stores it and replaces any earlier launcher on the
                // engine.
                if (!isNotNormalSplash || !StartupAdManager.Holder.INSTANCE.isColdStartUp()) {
                    StartupAdManager manager = StartupAdManager.Holder.INSTANCE;
                    MtbStartupDeepLinkLauncher launcher = new MtbStartupDeepLinkLauncher();
                    launcher.pendingOpen = true;
                    launcher.adParams = syncLoadParams;
                    launcher.adData = link;
                    launcher.dialogExtra = reportInfoBean;
                    launcher.showInterceptDialog = true;
                    manager.startupEngine.mMtbStartupDeepLinkLauncher = launcher;
                    if (DEBUG) {
                        LogUtils.e(TAG, "jumpAppFeature()  has setted setMtbStartupDeepLinkLauncher.");
                    }
                }
                // A held ad activity is finished and cleared. Otherwise, only the seven special
                // splash modes open the intercept dialog now, after prepareFeatureJump.
                StartupAdManager manager = StartupAdManager.Holder.INSTANCE;
                AdActivity mAdActivity = manager.adActivity;
                if (mAdActivity != null) {
                    mAdActivity.finish();
                    manager.adActivity = null;
                } else {
                    if (SplashStateManager.getInstance().isTopViewSplash()
                            || SplashStateManager.getInstance().isLinkageSplash()
                            || SplashStateManager.getInstance().isTwinSplash()
                            || SplashStateManager.getInstance().isHotSplash()
                            || SplashStateManager.getInstance().isIconSplash()
                            || SplashStateManager.getInstance().isShakeSplash()
                            || SplashStateManager.getInstance().isFloatSplash()) {
                        SplashStateManager.getInstance().prepareFeatureJump();
                        openDeeplinkInterceptDialog(context, link, syncLoadParams, adPositionId, reportInfoBean, dialogWebviewDismissCallback);
                    }
                }

            } else {//非开屏
                // Non-splash positions always go straight to the intercept dialog with full
                // success, failure and cancel handling.
                openDeeplinkInterceptDialog(context, link, syncLoadParams, adPositionId, reportInfoBean, dialogWebviewDismissCallback);
            }
        }

    }

    /**
     * launchInternalBrowserByWebSdk 方法使用 WebSdk 打开广告链接
     *
     * @param context
     * @param link
     */
    public static boolean launchInternalBrowserByWebSdk(Context context, Uri link, String adPositionId, String ideaId, String eventId, String adId, String adJoinId, ReportInfoBean reportInfoBean, boolean isOnline, HashMap<String, String> extraMap, DialogWebviewDismissCallback dialogWebviewDismissCallback) {
        if (DEBUG) {
            // Debug-only log of the call arguments.
            androidx.fragment.app.t.b(adJoinId, "]", TAG, new StringBuilder("launchInternalBrowserByWebSdk() called with: context = [" + context + "], uri = [" + link + "], adPositionId = [" + adPositionId + "], ideaId = [" + ideaId + "], eventId = [" + eventId + "], adId = [" + adId + "], adJoinId = ["));
        }
        String rawWebUrl = UriParamUtils.getParam(link, "web_url");
        // The raw web_url is formatted with two empty arguments. Only the result is checked and
        // passed on, and the raw value is not used again.
        String encryptWebUrl = UrlUtils.formatUrl(rawWebUrl, "", "");
        String pageId = UriParamUtils.getParam(link, "page_id");
        // The type decides the branch below: "8" is a web page with app-download data, "1" is a
        // plain web page, and any other type opens nothing.
        String type = UriParamUtils.getType(link);
        String blockLevel = UriParamUtils.getParam(link, "block_level");
        String halfWebview = UriParamUtils.getParam(link, "half_webview");
        if (DEBUG) {
            androidx.fragment.app.t.b(type, "]", TAG, new StringBuilder("launchInternalBrowserByWebSdk() called with: webUrl = [" + encryptWebUrl + "], pageId = [" + pageId + "], type = ["));
        }
        // Both a usable URL and a page_id are required. Missing either returns false before
        // anything opens.
        if (TextUtils.isEmpty(encryptWebUrl) || TextUtils.isEmpty(pageId)) {
            return false;
        }
        if ("8".equals(type)) {
            try {
                String appName = UriParamUtils.getParam(link, "app_name");
                // Dots are removed before parsing, so "1.2.3" becomes 123. A value that is still
                // not numeric, such as "1.2a", makes parseInt throw, and the catch below returns
                // false.
                String versionCode = UriParamUtils.getParam(link, "version_code").replace(".", "");
                int vc = Integer.parseInt(versionCode);
                String packageName = UriParamUtils.getParam(link, "package_name");
                String downloadUrl = UriParamUtils.getParam(link, "download_url");

                if (DEBUG) {
                    LogUtils.e(TAG, "launchInternalBrowserByWebSdk() called with: appName = [" + appName + "], versionCode = [" + vc +
                            "],packageName = [" + packageName + "], downloadUrl = [" + downloadUrl + "]");
                }
                // A null package or app name becomes an empty string. The download URL is passed
                // as read, and isOnline and extraMap go into the download model unchanged.
                openOnlineWebActivity(context, pageId, encryptWebUrl, new WebViewDownloadModel(downloadUrl, packageName == null ? "" : packageName, appName == null ? "" : appName, vc, isOnline, extraMap), blockLevel, adId, ideaId, adPositionId, adJoinId, reportInfoBean, halfWebview, dialogWebviewDismissCallback);
                registerWebViewErrorCallback(adId, ideaId, reportInfoBean, false);
                // True is returned only on this path, after the page was opened and the error
                // callback registered without a throw.
                return true;
            } catch (Throwable e) {
                // Any throwable on the type "8" path, including a bad version code, returns false
                // without opening a fallback page.
                if (DEBUG) {
                    androidx.fragment.app.o_2.c(TAG, new StringBuilder("launchInternalBrowserByWebSdk() called with: e "), e);
                }
                return false;
            }
        } else if ("1".equals(type)) {
            // Type "1" opens the page without download data, yet the method still falls through to
            // return false.
            openOnlineWebActivity(context, pageId, encryptWebUrl, null, blockLevel, adId, ideaId, adPositionId, adJoinId, reportInfoBean, halfWebview, dialogWebviewDismissCallback);
        }
        // False here covers type "1", which did open a page, and every other type, which opened
        // nothing.
        return false;
    }

    /**
     * scheme 跳转完成上报
     *
     * @param context
     * @param scheme
     */
    private static void logAppFeatureSuccessfulJump(Context context, String scheme, String adPositionId, SyncLoadParams syncLoadParams, String eventId, String eventType, boolean isFromFeedback) {
        if (DEBUG) {
            BuilderLog.logWithBoolean("]", TAG, new StringBuilder("logAppFeatureSuccessfulJump() called with: context = [" + context + "], jumpScheme = [" + scheme + "], adPositionId = [" + adPositionId + "], syncLoadParams = [" + syncLoadParams + "], eventId = [" + eventId + "], eventType = [" + eventType + "], isFromFeedback = ["), isFromFeedback);
        }
        MtbInternalJumpCallback mtbInternalJumpCallback = MtbAdSetting.getInstance().getMtbInternalJumpCallback();
        // Without a registered internal-jump callback, nothing is reported for the jump at all.
        if (mtbInternalJumpCallback == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "appFeatureLink  scheme = " + scheme + " APP 没有注册 mtbInternalJumpCallback");
            }
            return;
        }
        // The app's callback decides whether this scheme counts as an internal jump for this
        // position. That decision picks only the jump_mode value.
        boolean internalJump = mtbInternalJumpCallback.isInternalJumpCallback(context, adPositionId, scheme);
        HashMap jumpParams = new HashMap<>();
        if (internalJump) {//允许内跳
            jumpParams.put("jump_url", scheme);
            // jump_mode 70 is used for every jump from feedback, whatever the callback says.
            // Otherwise 31 marks an internal jump and 32 below marks an external one.
            jumpParams.put("jump_mode", String.valueOf(isFromFeedback ? 70 : 31));
            AdErrorReporter.ClickReporter.reportJump(syncLoadParams, eventId, eventType, jumpParams, JUMP_TYPE);
        } else {
            jumpParams.put("jump_url", scheme);
            jumpParams.put("jump_mode", String.valueOf(isFromFeedback ? 70 : 32));
            AdErrorReporter.ClickReporter.reportJump(syncLoadParams, eventId, eventType, jumpParams, JUMP_TYPE);
        }
    }

    /**
     * 下载跳转完成上报
     *
     * @param context
     * @param jumpUrl
     */
    public static void logAppSuccessfulJump(Context context, String jumpUrl, String adPositionId, SyncLoadParams syncLoadParams, String eventId, String eventType, String eventJumpType) {
        if (DEBUG) {
            LogUtils.e(TAG, "logAppFeatureSuccessfulJump() called with: context = [" + context + "], jumpScheme = [" + jumpUrl + "], adPositionId = [" + adPositionId + "], syncLoadParams = [" + syncLoadParams + "], eventId = [" + eventId + "], eventType = [" + eventType + "]");
        }
        // Always reports jump_mode 32 with the caller's jump type and URL. No app callback is
        // consulted, unlike logAppFeatureSuccessfulJump.
        HashMap jumpParams = new HashMap<>();
        jumpParams.put("jump_url", jumpUrl);
        jumpParams.put("jump_mode", String.valueOf(32));
        AdErrorReporter.ClickReporter.reportJump(syncLoadParams, eventId, eventType, jumpParams, eventJumpType);
    }

    /**
     * 反馈后立即跳转
     *
     * @param context
     * @param actionUrl
     * @param syncLoadParams
     * @param adPositionId
     * @param eventId
     * @param eventType
     * @param isFromFeedback 是否来自反馈
     */
    public static void openDeeplinkByFeedbackDialog(Context context, String actionUrl, SyncLoadParams syncLoadParams, String adPositionId, String eventId, String eventType, boolean isFromFeedback) {
        // Opens the deep link with the same fixed JustJump settings as handleVipDp. Only success
        // is reported, through logAppFeatureJump; failure and cancel are only logged.
        if (DEBUG) {
            LogUtils.e(TAG, "openDeeplinkByFeedbackDialog() called with: context = [" + context + "], actionUrl = [" + actionUrl +
                    "], syncLoadParams = [" + syncLoadParams + "], adPositionId = [" + adPositionId + "]");
        }
        try {
            // The decoded string is kept because the success report uses it as the scheme.
            String scheme = Uri.decode(actionUrl);
            Uri uri = Uri.parse(scheme);
            MtbImmersiveDeepLinkBean mtbImmersiveDeepLinkBean = new MtbImmersiveDeepLinkBean();
            mtbImmersiveDeepLinkBean.setUri(uri);
            mtbImmersiveDeepLinkBean.setContentType(ContentType.JustJump);
            mtbImmersiveDeepLinkBean.setDeepLinkTime(3000);
            mtbImmersiveDeepLinkBean.setDpJumpType("0");
            MTImmersiveAD.openDeepLinkInterceptDialog(context, mtbImmersiveDeepLinkBean, new DeepLinkJumpCallback() {
                @Override
                public void jumpDeepLinkSuccess(Uri uri1) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "openDeeplinkByFeedbackDialog() called with: uri = [" + uri1 + "]");
                    }
                    // The reported scheme is the decoded actionUrl string, not the Uri passed to
                    // this callback. isFromFeedback decides whether jump_mode 70 is used.
                    logAppFeatureJump(context, scheme, adPositionId, syncLoadParams, eventId, eventType, isFromFeedback);
                }

                @Override
                public void jumpDeepLinkFail(Uri errorUri, int errorCode) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "openDeeplinkByFeedbackDialog() called with: uri = [" + errorUri + "]");
                    }
                }

                @Override
                public void jumpDeepLinkCancel(Uri uri1) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "openDeeplinkByFeedbackDialog() called with: uri = [" + uri1 + "]");
                    }
                }

                @Override
                public void jumpDeepLinkPopupReport(int mode) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "openDeeplinkByFeedbackDialog jumpDeepLinkPopupReport() called with: jumpMode = [" + mode + "]");
                    }
                }
            });
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.e(TAG, "openDeeplinkByFeedbackDialog() called with: e = [" + e.toString() + "]");
            }
        }
    }

    /**
     * 打开深链拦截弹窗
     *
     * @param context
     * @param jumpUri
     * @param callBack
     */
    public static void openDeeplinkInterceptDialog(Context context, Uri jumpUri, DeepLinkJumpCallback callBack) {
        // Builds the dialog bean from the link's query parameters: jump_scheme is the target,
        // block_level drives the intercept flags, content type and delay, and ali_jump_type and
        // mt_dp_popup pass through unchanged. Results arrive only through callBack.
        if (DEBUG) {
            LogUtils.e(TAG, "openDeeplinkInterceptDialog() called with: context = [" + context + "], uri = [" + jumpUri + "], callBack = [" + callBack + "]");
        }
        // This parse is outside the try, so a failure here reaches the caller. The SyncLoadParams
        // overload wraps its call in its own try.
        Uri scheme = Uri.parse(UriParamUtils.getParam(jumpUri, "jump_scheme"));
        String blockJump = UriParamUtils.getParam(jumpUri, "block_level");
        String dpJumpType = UriParamUtils.getParam(jumpUri, "ali_jump_type");
        String dpPopup = UriParamUtils.getParam(jumpUri, "mt_dp_popup");

        // The intercept switch, the always-intercept flag, the content type and the delay are all
        // derived from the same block_level value. An empty level gives no interception and the
        // JustJump style.
        boolean intercept = isInterceptSwitchOpen(blockJump);
        boolean alwaysIntercept = AdSettingAgent.isAlwaysIntercept(blockJump);
        try {
            ContentType contentType = getDialogType(blockJump);
            int delayTime = AdSettingAgent.getBlockDplinkTime(blockJump);
            if (DEBUG) {
                LogUtils.e(TAG, "openOnlineWebActivity() called with: jump_uri = [" + scheme + "], isInterceptSwitchOpen = [" + intercept + "], isAlwaysIntercept = [" + alwaysIntercept + "], contentType = [" + contentType + "], blockDplinkTime = [" + delayTime + "]" +
                        ", dpJumpType = " + dpJumpType + ", dpPopup = " + dpPopup);
            }
            MtbImmersiveDeepLinkBean mtbImmersiveDeepLinkBean = new MtbImmersiveDeepLinkBean();
            mtbImmersiveDeepLinkBean.setUri(scheme);
            mtbImmersiveDeepLinkBean.setInterceptSwitchOpen(intercept);
            mtbImmersiveDeepLinkBean.setAlwaysIntercept(alwaysIntercept);
            mtbImmersiveDeepLinkBean.setContentType(contentType);
            mtbImmersiveDeepLinkBean.setDeepLinkTime(delayTime);
            mtbImmersiveDeepLinkBean.setDpJumpType(dpJumpType);
            mtbImmersiveDeepLinkBean.setDpPopup(dpPopup);
            mtbImmersiveDeepLinkBean.setNewTaskFlag(((MtbConstants.FlagConfig) null).isOpen("dp_flag_new_task"));
            // The dialog, not this method, decides whether to jump at once or after interception.
            // callBack receives the success, failure, cancel and popup-report events.
            MTImmersiveAD.openDeepLinkInterceptDialog(context, mtbImmersiveDeepLinkBean, callBack);
        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.e(TAG, "openDeeplinkInterceptDialog() called with: e = [" + e.toString() + "]");
            }
        }
    }

    /**
     * SDK 内部dp 跳转使用
     *
     * @param context
     * @param link
     * @param syncLoadParams
     * @param adPositionId
     * @param reportInfoBean
     */
    public static void openDeeplinkInterceptDialog(Context context, Uri link, SyncLoadParams syncLoadParams, String adPositionId, ReportInfoBean reportInfoBean, DialogWebviewDismissCallback dialogWebviewDismissCallback) {
        // Wraps the three-argument overload with reporting and fallback. DpDialogManager records
        // the dialog as shown first, and each callback then reports, cancels that record or falls
        // back to the backup link.
        if (DEBUG) {
            LogUtils.e(TAG, "openDeeplinkInterceptDialog1() called with: context = [" + context + "], link = [" + link + "], syncLoadParams = [" + syncLoadParams + "], adPositionId = [" + adPositionId + "]");
        }
        try {
            // These are read before the dialog opens because the anonymous callbacks below capture
            // them.
            String scheme = UriParamUtils.getParam(link, "jump_scheme");
            String backupUrlType = UriParamUtils.getParam(link, "backup_url_type");
            String eventId = UriParamUtils.getParam(link, "event_id");
            String eventType = UriParamUtils.getParam(link, "event_type");
            // The dialog is recorded as shown before it opens, so the cancel calls in the fail and
            // cancel callbacks refer to this record.
            DpDialogManager.Holder.INSTANCE.onShowDpDialog(syncLoadParams, adPositionId, scheme);
            openDeeplinkInterceptDialog(context, link, new DeepLinkJumpCallback() {
                @Override
                public void jumpDeepLinkSuccess(Uri uri) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "jumpDeepLinkSuccess() called with: uri = [" + uri + "]");
                    }
                    // A successful jump reports dp result "0" with an empty detail, then logs the
                    // jump through the app's internal-jump callback.
                    AdErrorReporter.ClickReporter.reportDpResult(syncLoadParams, "0", "");
                    logAppFeatureJump(context, scheme, adPositionId, syncLoadParams, eventId, eventType, false);
                }

                @Override
                public void jumpDeepLinkFail(Uri uri, int errorCode) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "jumpDeepLinkFail() called with: errorCode = [" + errorCode + "] uri = [" + uri + "]");
                    }
                    // For error 1003 the dialog record is not cancelled. backupHandle also skips
                    // its jump report for that code but still opens the backup link.
                    if (errorCode != 1003) {
                        DpDialogManager.Holder.INSTANCE.onCancelDpDialog();
                    }
                    //失败走备用链接处理
                    MtbWidgetHelper.handleBackupLink(context, link, backupUrlType, eventId, eventType, syncLoadParams, reportInfoBean, errorCode, dialogWebviewDismissCallback);
                }

                @Override
                public void jumpDeepLinkCancel(Uri uri) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "jumpDeepLinkCancel() called with: uri = [" + uri + "]");
                    }
                    // A user cancel only clears the dialog record. No dp result, no jump report
                    // and no backup link follow.
                    DpDialogManager.Holder.INSTANCE.onCancelDpDialog();
                }

                @Override
                public void jumpDeepLinkPopupReport(int mode) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "jumpDeepLinkPopupReport() called with: jumpMode = [" + mode + "]");
                    }
                    // A popup report needs the ad params, so it is dropped when they are null.
                    if (syncLoadParams == null) {
                        return;
                    }
                    // The report runs as a DpPopupReportTask handed to AsyncExecutor rather than
                    // inline in the callback.
                    AsyncExecutor.execute(new DpPopupReportTask(mode, syncLoadParams));
                }
            });
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.e(TAG, "openDeeplinkInterceptDialog1() called with: e = [" + e.toString() + "]");
            }
        }
    }

    /**
     * 打开 WebActivity
     *
     * @param context
     * @param pageId
     * @param webUrl
     * @param downloadInfoModel
     * @param blockLevel
     * @param adId
     * @param ideaId
     * @param adPositionId
     * @param adJoinId
     * @param reportInfoBean
     * @param halfWebview
     */
    private static void openOnlineWebActivity(Context context, String pageId, String webUrl, WebViewDownloadModel downloadInfoModel, String blockLevel,
                                              String adId, String ideaId, String adPositionId, String adJoinId, ReportInfoBean reportInfoBean, String halfWebview, DialogWebviewDismissCallback dialogWebviewDismissCallback) {
        if (DEBUG) {
            // Opens an ad web page carrying ad, app and device parameters, with intercept settings
            // derived from blockLevel exactly as for the deep-link dialog. Any throwable is only
            // logged in debug: no fallback and no report.
            LogUtils.e(TAG, "openOnlineWebActivity() called with: context = [" + context + "], pageId = [" + pageId + "], webUrl = [" + webUrl + "], model = [" + downloadInfoModel + "], blockLevel = [" + blockLevel + "], adId = [" + adId + "], ideaId = [" + ideaId + "], adPositionId = [" + adPositionId + "], adJoinId = [" + adJoinId + "], halfWebview=[" + halfWebview + "]," +
                    "dialogWebviewDismissCallback=[" + dialogWebviewDismissCallback + "]");
        }
        try {
            // The intercept switch, always-intercept flag, content type and delay come from the
            // same block_level rules as openDeeplinkInterceptDialog, so links opened inside the
            // page use matching dialog behaviour.
            String appKey = AdCoreManager.getAppKey();
            boolean isInterceptSwitchOpen = isInterceptSwitchOpen(blockLevel);
            boolean isAlwaysIntercept = AdSettingAgent.isAlwaysIntercept(blockLevel);
            ContentType contentType = getDialogType(blockLevel);
            int blockDplinkTime = AdSettingAgent.getBlockDplinkTime(blockLevel);
            if (DEBUG) {
                LogUtils.e(TAG, "openOnlineWebActivity() called with: appKey = [" + appKey + "], isInterceptSwitchOpen = [" + isInterceptSwitchOpen + "], isAlwaysIntercept = [" + isAlwaysIntercept + "], contentType = [" + contentType + "], blockDplinkTime = [" + blockDplinkTime + "]");
            }
            // A raw map with mixed value types: ad_cost is numeric and is_basic may be null, while
            // the other values come from strings or the getters shown.
            HashMap params = new HashMap<>();
            params.put("ad_id", adId);
            params.put("ad_idea_id", ideaId);
            params.put("ad_position_id", adPositionId);
            params.put("ad_join_id", adJoinId);
            // Each report-bean field falls back to "" when reportInfoBean is null, except ad_cost,
            // which falls back to 0.
            params.put("convert_target", reportInfoBean != null ? reportInfoBean.convert_target : "");
            //应用信息
            params.put("app_key", appKey);
            params.put("app_version", AdCoreManager.appVersion);
            params.put("sdk_version", "7.11.10");
            params.put("os_type", "android");
            //设备信息
            params.put("imei", DeviceUtils.getImei());
            // The hash is upper-cased before sending, so the page receives the uppercase hex form.
            params.put("imei_md5", EncryptUtils.md5(DeviceUtils.getImei()).toUpperCase());
            params.put("ad_owner_id", reportInfoBean != null ? reportInfoBean.ad_owner_id : "");
            params.put("ad_cost", reportInfoBean != null ? reportInfoBean.ad_cost : 0);
            params.put("ad_algo_id", reportInfoBean != null ? reportInfoBean.ad_algo_id : "");
            params.put("charge_type", reportInfoBean != null ? reportInfoBean.charge_type : "");
            params.put("ad_network_id", reportInfoBean != null ? reportInfoBean.ad_network_id : "");
            // checkInit runs after the first group of parameters is built and before iccid, uid,
            // oaid and gid are read.
            AdCoreManager.checkInit();
            params.put("iccid", DeviceUtils.getIccid());
            params.put("uid", AdCoreManager.uid);
            // The instance returned here is discarded; only the call itself runs, before the
            // static getOaid.
            OaidManager.getInstance();
            params.put("oaid", OaidManager.getOaid());
            params.put("gid", AdCoreManager.gid);
            MtbAdVersionType adVersionType = AdCoreManager.adVersionType;
            // is_basic is null when no ad version type is set, rather than a default.
            params.put("is_basic", adVersionType != null ? adVersionType.getVersionType() : null);
            if (DEBUG) {
                LogUtils.e(TAG, "[openOnlineWebActivity]: " + params.toString());
            }
            // The debug flag passed to the page is read from LogUtils.isEnabled at call time, not
            // from the DEBUG constant fixed at class load.
            AdvertiseWebModel advertiseWebModel = new AdvertiseWebModel(params, pageId, downloadInfoModel, LogUtils.isEnabled, appKey, isInterceptSwitchOpen, isAlwaysIntercept, contentType, blockDplinkTime);
            // After launch, the WebView error callback is registered with isPreload false, so a
            // page error sends a WebViewErrorReportTask for this ad.
            MTImmersiveAD.openOnlineWebActivity(context,
                    new LaunchWebParams.Builder(webUrl, "")
                            .setAdvertiseWebModel(advertiseWebModel).create(), AdCoreManager.getImmersiveConfig(), halfWebview, dialogWebviewDismissCallback);
            //注册WebView Error 回调
            registerWebViewErrorCallback(adId, ideaId, reportInfoBean, false);
        } catch (Throwable e) {
            // The page may not have opened, and no error callback is registered when the failure
            // happens before that step.
            if (DEBUG) {
                LogUtils.e(TAG, "openOnlineWebActivity() called with: e = [" + e.toString() + "]");
            }
        }
    }

    /**
     * register webView error
     *
     * @param adId
     * @param ideaId
     */
    public static void registerWebViewErrorCallback(String adId, String ideaId, ReportInfoBean reportInfoBean, boolean isPreload) {
        // Installs the callback on the shared MTImmersiveAdEvent instance; the arguments are
        // captured for later. When onErrorReport fires, a WebViewErrorReportTask with the captured
        // adId, ideaId, reportInfoBean and isPreload is handed to AsyncExecutor.
        MTImmersiveAdEvent.getInstance().setMtImWebViewErrorCallback(new MtImWebViewErrorCallback() {
            @Override
            public void onErrorReport() {
                if (ReportSettings.DEBUG) {
                    BuilderLog.logWithString(ideaId, "ReportTAG", new StringBuilder("reportWebViewError() adId:").append(adId).append(",reportInfoBean").append(reportInfoBean).append(",adIdeaId:"));
                }
                AsyncExecutor.execute(new WebViewErrorReportTask(adId, ideaId, reportInfoBean, isPreload));
            }
        });
    }

}
