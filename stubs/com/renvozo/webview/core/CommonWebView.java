// Stand-in for the ad web SDK (com.renvozo.webview.core), which no registry serves.
package com.renvozo.webview.core;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's web view; setIsCanDownloadApk says whether the page's downloads are passed on. It keeps
 * the urls and scripts it was given to load, in order.
 */
public class CommonWebView extends WebView {
    public boolean canDownloadApk = true;
    public final List<String> loaded = new ArrayList<>();

    public CommonWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }

    public void setIsCanDownloadApk(boolean canDownloadApk) {
        this.canDownloadApk = canDownloadApk;
    }
}
