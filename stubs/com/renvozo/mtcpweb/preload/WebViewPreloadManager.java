// Stand-in for the ad web SDK (com.renvozo.mtcpweb), which no registry serves.
// Ad pages can be loaded before they show: preload makes a fresh web view and loads the url; the
// page fragment takes it. setImmersiveCommonWebViewClient tells a page's callback when the preloaded
// url has finished loading (at once when it already has) or failed.
package com.renvozo.mtcpweb.preload;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.renvozo.mtcpweb.preload.callback.UpdateWebViewSettingCallback;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.o_2;

import java.util.HashMap;
import java.util.HashSet;

public final class WebViewPreloadManager {
    private static final WebViewPreloadManager INSTANCE = new WebViewPreloadManager();
    private final HashMap<String, CommonWebView> views = new HashMap<>();
    private final HashMap<String, UpdateWebViewSettingCallback> callbacks = new HashMap<>();
    private final HashSet<String> finished = new HashSet<>();

    public static WebViewPreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload(Context context, String url) {
        finished.remove(url);
        callbacks.remove(url);
        CommonWebView view = new CommonWebView(context);
        view.setWebViewClient(new o_2() {
            @Override
            public void onPageFinished(WebView webView, String loaded) {
                super.onPageFinished(webView, loaded);
                finished.add(url);
                UpdateWebViewSettingCallback callback = callbacks.get(url);
                if (callback != null) {
                    callback.onPageFinished(webView, loaded);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                UpdateWebViewSettingCallback callback = callbacks.get(url);
                if (callback != null && request.isForMainFrame()) {
                    callback.onPageError();
                }
            }
        });
        views.put(url, view);
        view.loadUrl(url);
    }

    /** The web view preloaded for the url, handed over once; null when there is none. */
    public CommonWebView take(String url) {
        return views.remove(url);
    }

    public void setImmersiveCommonWebViewClient(UpdateWebViewSettingCallback callback, String url) {
        callbacks.put(url, callback);
        if (finished.remove(url)) {
            callback.onPageFinished(null, url);
        }
    }
}
