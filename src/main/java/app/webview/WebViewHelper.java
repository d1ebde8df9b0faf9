/*
 * Exposes single platform calls as static methods: showing an activity over the lock screen,
 * building a class loader, and forwarding a safe-browsing hit to a WebViewClient.
 */
package app.webview;

import android.app.Activity;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dalvik.system.DelegateLastClassLoader;

/**
 * Static wrappers around platform APIs added in newer Android versions.
 */
public abstract class WebViewHelper {

    /** Does nothing. */
    public static void prepare() {
    }

    public static void showOverLockScreen(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    /**
     * Takes the parent first but passes it second; the resulting loader searches dexPath before
     * the parent.
     */
    public static DelegateLastClassLoader createClassLoader(ClassLoader parent, String dexPath) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static void onSafeBrowsingHit(WebViewClient client, WebView view, WebResourceRequest request,
                                         int threatType, SafeBrowsingResponse response) {
        client.onSafeBrowsingHit(view, request, threatType, response);
    }
}
