package com.renvozo.webview.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's web view: JavaScript and DOM storage on. */
public class CommonWebView extends WebView {
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
