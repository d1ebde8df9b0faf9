// Stand-in for the ad web SDK (com.renvozo.webview.core), which no registry serves.
// The SDK's web view client: onMTjsFinished follows when the page (with its mtjs bridge) has loaded.
package com.renvozo.webview.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class o_2 extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        onMTjsFinished(view, url);
    }

    public void onMTjsFinished(WebView view, String url) {
    }
}
