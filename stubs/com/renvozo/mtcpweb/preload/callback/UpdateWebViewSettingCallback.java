// Stand-in for the ad web SDK (com.renvozo.mtcpweb), which no registry serves.
package com.renvozo.mtcpweb.preload.callback;

import android.webkit.WebView;

public interface UpdateWebViewSettingCallback {
    void onPageFinished(WebView webView, String url);

    void onPageError();
}
