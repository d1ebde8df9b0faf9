// Stand-in for the ad web SDK (com.renvozo.webview.core), which no registry serves.
package com.renvozo.webview.core;

import android.content.Context;
import android.util.AttributeSet;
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

    /** From a layout (the account SDK's web page): DOM storage on too. */
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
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
