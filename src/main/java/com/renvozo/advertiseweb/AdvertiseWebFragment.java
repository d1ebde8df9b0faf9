/*
 * Hosts an ad landing page in a web view inherited from WebOnlineFragment and wires page events to
 * ad reporting. updateWebViewSetting stores the web view and installs page callbacks, either
 * through the preload manager or as a direct client. Those callbacks inject a statistics script
 * from assets plus the model's own JS code. onStart and onStop then push appear and disappear
 * events into the same web view, and onDestroyView drops it. Downloads are reported with ad
 * identifiers copied from the model's extra map, and deep links are routed either to a scheme
 * dispatcher or to a deep-link bean built from the model.
 */
package com.renvozo.advertiseweb;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.renvozo.immersive.ad.MTImmersiveAD;
import com.renvozo.immersive.ad.MTImmersiveAdEvent;
import com.renvozo.immersive.ad.MtbImmersiveConfig;
import com.renvozo.immersive.ad.MtbImmersiveDeepLinkBean;
import com.renvozo.immersive.ad.R;
import com.renvozo.immersive.ad.report.DataReport;
import com.renvozo.immersive.ad.util.IOUtils;
import com.renvozo.immersive.ad.util.LogUtils;
import com.renvozo.immersive.ad.util.ToastUtils;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.WebOnlineFragment;
import com.renvozo.mtcpweb.constants.ContentType;
import com.renvozo.mtcpweb.entity.AdvertiseWebModel;
import com.renvozo.mtcpweb.preload.WebViewPreloadManager;
import com.renvozo.mtcpweb.preload.callback.UpdateWebViewSettingCallback;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.o_2;

import fh.c_2;
import fh.d;

import gh.a;

import java.util.HashMap;
import java.util.Map;

import th.h_2;

/**
 * Keeps the class from being stripped or renamed by code shrinking, so it can still be found by
 * name at runtime.
 */
@Keep
public class AdvertiseWebFragment extends WebOnlineFragment {

    private static final String TAG = "AdvertiseWebFragment";
    /**
     * Read once when the class loads; every log call below is gated on it.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * 是否需要上报下载
     */
    private boolean mHasNeedDownloadReport;

    /**
     * 下载上报要用的 url
     */
    private String mDownlUrlForReport;
    /**
     * 下载上报要用的 下载进度
     */
    private int mDownlCountForReport;
    private String mInitialUrl;
    /**
     * Set only by updateWebViewSetting and cleared in onDestroyView; while null, onStart and
     * onStop skip the page event.
     */
    private CommonWebView mWebView;
    /**
     * mtjs.js 里,页面加载完毕调用
     */
    private boolean mHasMtjsFinished;

    /**
     * Each name is formatted into the imad_js_event_commit string resource, and the result is
     * loaded as a URL in the web view.
     */
    private static final String AD_VIEW_APPEAR = "_adViewDidAppear_";
    private static final String AD_VIEW_DISAPPEAR = "_adViewDidDisappear_";
    private static final String AD_VIEW_CUSTOMREPORT = "_adCustomReport_";
    private static final String AD_DOWNLOAD_EVENT = "ad_download";

    /**
     * Defaults to a logging callback; the setter may replace it with null, which onProgressChange
     * tolerates.
     */
    private c_2 mWebLoadingProCallback = new ProgressLogCallback();

    /**
     * Lazily filled from assets by getH5JsData and cleared in onDestroyView, so the file is read
     * again for a new view.
     */
    private String mH5JsData;

    public void setWebLoadingProCallback(c_2 webLoadingProCallback) {
        this.mWebLoadingProCallback = webLoadingProCallback;
    }

    /**
     * 设置webview 相关功能.
     */
    public void updateWebViewSetting(CommonWebView commonWebView,
            final boolean haveNormallyPreloadWebView) {
        // Kept so the lifecycle methods can send appear and disappear events to this same view.
        mWebView = commonWebView;
        // APK downloads are turned off whenever MTImmersiveAD.isIsHaiwaiApk() returns true.
        commonWebView.setIsCanDownloadApk(!MTImmersiveAD.isIsHaiwaiApk());
        if (DEBUG) {
            LogUtils.d(TAG,
                    "updateWebViewSetting() called with: webView = [" + commonWebView
                            + "], curWebViewIsPreloaded = [" + haveNormallyPreloadWebView + "]");
        }
        // For a preloaded view, callbacks go through the preload manager keyed by the initial URL,
        // and script injection runs on onPageFinished. mHasMtjsFinished is never set on this path.
        if (haveNormallyPreloadWebView) {
            WebViewPreloadManager.getInstance().setImmersiveCommonWebViewClient(
                    new UpdateWebViewSettingCallback() {
                        @Override
                        public void onPageFinished(WebView webView, String url) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "onPageFinished() called with: webView = ["
                                        + webView + "], s = [" + url + "]");
                            }
                            reportJs(webView);
                        }

                        @Override
                        public void onPageError() {
                            callWebViewError();
                        }
                    }, getInitialUrl());
        } else {
            // Without preloading, a client is set directly, and injection waits for onMTjsFinished
            // instead of the plain onPageFinished.
            commonWebView.setWebViewClient(new o_2() {
                @Override
                public void onPageFinished(WebView webview, String s) {
                    super.onPageFinished(webview, s);
                    if (DEBUG) {
                        LogUtils.d(TAG, "onPageFinished: ");
                    }
                }

                @Override
                public void onMTjsFinished(WebView webView, String s) {
                    super.onMTjsFinished(webView, s);
                    if (DEBUG) {
                        LogUtils.d(TAG, "onMTjsFinished: ");
                    }
                    reportJs(webView);
                    // Set after the scripts are injected; in this class it is only read by the
                    // debug log in onDownload.
                    mHasMtjsFinished = true;
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "System killed the WebView rendering process");
                    }
                    AdvertiseWebFragment fragment = AdvertiseWebFragment.this;
                    // commonWebView is the captured method parameter, not mWebView, so this still
                    // works after onDestroyView has nulled the field.
                    if (commonWebView != null) {
                        if (commonWebView.getParent() != null) {
                            ((ViewGroup) commonWebView.getParent()).removeView(commonWebView);
                        }
                        commonWebView.destroy();
                        ToastUtils.showToast(fragment.getString(R.string.imad_webview_error_msg));
                    }
                    fragment.callWebViewError();
                    return true;
                }
            });
        }
    }

    /**
     * Both page-error paths end here, forwarding to the shared MTImmersiveAdEvent singleton.
     */
    private void callWebViewError() {
        MTImmersiveAdEvent.getInstance().callImWebViewError();
    }

    /**
     * Does nothing unless a web view, a model and a non-empty asset script are all present. The
     * script is loaded first with a javascript: prefix, then the model's jsCode is passed to
     * loadUrl unchanged, with no prefix added.
     */
    private void reportJs(WebView webView) {
        if (DEBUG) {
            LogUtils.d(TAG, "reportJs() called with: webView = [" + webView + "]");
        }
        final AdvertiseWebModel model = getAdvertiseWebModel();
        String h5JsData = getH5JsData();
        if (webView == null || model == null || TextUtils.isEmpty(h5JsData)) {
            return;
        }
        String jsCode = model.getJsCode();
        if (DEBUG) {
            LogUtils.d(TAG, "onPageFinished jsCode = " + jsCode + ",h5JsData = " + h5JsData);
        }

        webView.loadUrl("javascript:" + h5JsData);
        webView.loadUrl(jsCode);
    }

    /**
     * The isEmpty check means an empty or failed read is retried on every call instead of being
     * cached.
     */
    private String getH5JsData() {
        if (TextUtils.isEmpty(mH5JsData)) {
            mH5JsData = IOUtils.getTextFromAssetsFile(MtbImmersiveConfig.getApplication(),
                    "ad_h5_stat.js");
        }
        return mH5JsData;
    }

    /**
     * When the dispatcher's a(uri) returns true, the URI goes to its helper field b, and nothing
     * else happens if b is null. Otherwise a deep-link bean is filled from the model's switch
     * flags, content type and intercept time, then handed to ih.c_2.a.
     */
    public void jumpOtherAppIntercept(@NonNull Context context, @NonNull Uri uri) {
        a schemeDispatcher = a.a_2.a;
        if (schemeDispatcher.a(uri)) {
            d deepLinkHelper = schemeDispatcher.b;
            if (deepLinkHelper != null) {
                ((h_2) deepLinkHelper).a(context, uri);
            }
        } else {
            // The model is used here without a null check, unlike in reportJs and convertHashMap.
            AdvertiseWebModel model = getAdvertiseWebModel();
            // 获取跳转开关和转化类型
            boolean isInterceptSwitchOpen = model.isInterceptSwitchOpen();
            boolean isAlwaysIntercept = model.isAlwaysIntercept();
            ContentType contentType = model.getContentType();
            int deepLinkTime = model.getDeepLinkInterceptTime();
            MtbImmersiveDeepLinkBean bean = new MtbImmersiveDeepLinkBean();
            bean.setUri(uri);
            bean.setInterceptSwitchOpen(isInterceptSwitchOpen);
            bean.setAlwaysIntercept(isAlwaysIntercept);
            bean.setContentType(contentType);
            bean.setDeepLinkTime(deepLinkTime);
            bean.setDpJumpType("0");
            ih.c_2.a(context, bean, null);
        }
    }

    /**
     * Parameters travel in the arguments bundle under key "param", so they survive when the
     * framework recreates the fragment through its no-arg constructor.
     */
    public static AdvertiseWebFragment getInstance(@NonNull LaunchWebParams webParams) {
        AdvertiseWebFragment fragment = new AdvertiseWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", webParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * After the parent handles it, the raw progress value is forwarded unchanged to the callback's
     * b method.
     */
    @Override
    public void onProgressChange(int progress) {
        super.onProgressChange(progress);
        if (DEBUG) {
            LogUtils.d(TAG, "onProgressChange:" + progress);
        }
        // A local copy is read once, so the null check and the call see the same callback.
        c_2 proCallback = mWebLoadingProCallback;
        if (proCallback != null) {
            proCallback.b(progress);
        }
    }

    /**
     * Dropping the view reference stops later onStart and onStop calls from touching a destroyed
     * view; the cached script is also released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView = null;
        mH5JsData = null;
    }

    /**
     * Every call sends a download report regardless of progress; the progress value is only
     * logged.
     */
    @Override
    public void onDownload(int progress, String url) {
        super.onDownload(progress, url);

        if (DEBUG) {
            LogUtils.d(TAG,
                    "onDownload: mHasMtjsFinished = "
                            + mHasMtjsFinished
                            + ", count = " + progress + ",downloadUrl = " + url + ","
                            + getString(R.string.imad_js_event_commit, AD_VIEW_DISAPPEAR));
        }

        DataReport.logDownload(convertHashMap(url));
    }

    /**
     * Sends the appear event each time the fragment becomes visible, but only after
     * updateWebViewSetting has provided a view.
     */
    public void onStart() {
        super.onStart();
        if (DEBUG) {
            LogUtils.d(TAG,
                    "onStart: " + getString(R.string.imad_js_event_commit, AD_VIEW_APPEAR));
        }
        if (mWebView != null) {
            mWebView.loadUrl(getString(R.string.imad_js_event_commit, AD_VIEW_APPEAR));
        }
    }

    /**
     * Mirrors onStart with the disappear event; it is skipped if the view was never set or has
     * been cleared.
     */
    public void onStop() {
        super.onStop();
        if (DEBUG) {
            LogUtils.d(TAG, "onStop: "
                    + getString(R.string.imad_js_event_commit, AD_VIEW_DISAPPEAR));
        }
        if (mWebView != null) {
            mWebView.loadUrl(getString(R.string.imad_js_event_commit, AD_VIEW_DISAPPEAR));
        }
    }

    /**
     * 将下载link和extraMap里面的参数一起，转化到hashmap里
     */
    private Map<String, String> convertHashMap(String downloadUrl) {
        // download_url is always present, even when the model or its extra map is missing.
        HashMap<String, String> map = new HashMap<>(16);
        map.put("download_url", downloadUrl);
        // Any failure while reading the extra map is caught. The map is then returned with
        // download_url and whatever keys were copied before the error.
        try {
            AdvertiseWebModel model = getAdvertiseWebModel();
            if (model != null) {
                if (model.getExtraMap() != null) {
                    Map<?, ?> org_map = model.getExtraMap();

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.AD_ID)  = "
                                        + org_map.get("ad_id"));
                    }
                    // Each of the nine keys is copied as a string, and a missing or null value
                    // becomes "". For example, an ad_id stored as the Integer 42 becomes "42", and
                    // an absent oaid becomes "".
                    map.put("ad_id",
                            org_map.get("ad_id") == null ? "" : org_map.get("ad_id")
                                    .toString());

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.AD_IDEA_ID)  = "
                                        + org_map.get("ad_idea_id"));
                    }
                    map.put("ad_idea_id",
                            org_map.get("ad_idea_id") == null ? ""
                                    : org_map.get("ad_idea_id").toString());

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.AD_POSITION_ID)  = "
                                        + org_map.get("ad_position_id"));
                    }
                    map.put("ad_position_id",
                            org_map.get("ad_position_id") == null ? ""
                                    : org_map.get("ad_position_id").toString());

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.AD_JOIN_ID)  = "
                                        + org_map.get("ad_join_id"));
                    }
                    map.put("ad_join_id",
                            org_map.get("ad_join_id") == null ? ""
                                    : org_map.get("ad_join_id").toString());

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.OS_TYPE)  = "
                                        + org_map.get("os_type"));
                    }
                    map.put("os_type",
                            org_map.get("os_type") == null ? "" : org_map.get(
                                    "os_type").toString());

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.AD_ALGO_ID)  = "
                                        + org_map.get("ad_algo_id"));
                    }
                    map.put("ad_algo_id",
                            org_map.get("ad_algo_id") == null ? ""
                                    : org_map.get("ad_algo_id").toString());

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.AD_NETWORK_ID)  = "
                                        + org_map.get("ad_network_id"));
                    }
                    map.put("ad_network_id",
                            org_map.get("ad_network_id") == null ? ""
                                    : org_map.get("ad_network_id").toString());

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.GID)  = "
                                        + org_map.get("gid"));
                    }
                    map.put("gid",
                            org_map.get("gid") == null ? "" : org_map.get("gid")
                                    .toString());

                    if (DEBUG) {
                        LogUtils.d(TAG,
                                "convertHashMap: orgin_map.get(Constants.OAID) = "
                                        + org_map.get("oaid"));
                    }
                    map.put("oaid",
                            org_map.get("oaid") == null ? "" : org_map.get("oaid")
                                    .toString());
                    return map;
                }
            }
        } catch (Throwable e) {
            if (DEBUG) {
                LogUtils.e(TAG, "extraMapErr", e);
            }
        }

        return map;
    }

}
