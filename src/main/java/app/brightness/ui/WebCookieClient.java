package app.brightness.ui;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that flushes cookies to persistent storage when a page finishes loading.
 */
public final class WebCookieClient extends WebViewClient {

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        CookieManager.getInstance().flush();
    }
}
