package com.renvozo.webview.utils;

import android.content.Context;
import android.webkit.WebSettings;

public final class WebViewUtils {
    private WebViewUtils() {}

    /** The web view's user agent, def when there is no web view provider. */
    public static String getUserAgent(Context context, String def) {
        try {
            String ua = WebSettings.getDefaultUserAgent(context);
            return ua == null ? def : ua;
        } catch (RuntimeException e) {
            return def;
        }
    }
}
