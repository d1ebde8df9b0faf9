// Stand-in for the immersive web-ad SDK (com.renvozo.immersive.ad.MTImmersiveAD), which is not in
// this build. It keeps the landing-page urls preloaded for ads and forgets one when asked to clear
// it. Its in-app web page is an
// ACTION_VIEW of the page's url (the launch parameters ride along as the "launch_web_params"
// extra), and its deep-link intercept dialog is a plain AlertDialog. A link opens at once for
// JustJump or when interception is off; otherwise the dialog asks first (popup mode 1). Opening
// reports success, no app for the link fails with 1001, a refusal cancels.
package com.renvozo.immersive.ad;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.constants.ContentType;

import callback.DeepLinkJumpCallback;
import callback.DialogWebviewDismissCallback;

public final class MTImmersiveAD {
    public static final int ERROR_NO_APP = 1001;
    /** Overseas builds: their ad pages may not download apks. */
    public static boolean haiwaiApk;

    public static boolean isIsHaiwaiApk() {
        return haiwaiApk;
    }
    public static final java.util.Set<String> preloadedUrls = new java.util.concurrent.CopyOnWriteArraySet<>();

    public static void cleadPreloadH5WebView(String url) {
        preloadedUrls.remove(url);
    }

    private MTImmersiveAD() {
    }

    public static void openOnlineWebActivity(Context context, LaunchWebParams params) {
        openOnlineWebActivity(context, params, null, null, null);
    }

    public static void openOnlineWebActivity(Context context, LaunchWebParams params, Object config, String halfWebview,
                                             DialogWebviewDismissCallback dismissCallback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.url));
        intent.putExtra("launch_web_params", params);
        intent.putExtra("half_webview", halfWebview);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openDeepLinkInterceptDialog(Context context, MtbImmersiveDeepLinkBean bean, DeepLinkJumpCallback callback) {
        if (!bean.interceptSwitchOpen || bean.contentType == ContentType.JustJump) {
            jump(context, bean, callback);
            return;
        }
        if (callback != null) {
            callback.jumpDeepLinkPopupReport(1);
        }
        new AlertDialog.Builder(context)
                .setMessage("即将离开本应用，打开第三方应用")
                .setPositiveButton(android.R.string.ok, (d, w) -> jump(context, bean, callback))
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (callback != null) {
                        callback.jumpDeepLinkCancel(bean.uri);
                    }
                })
                .show();
    }

    private static void jump(Context context, MtbImmersiveDeepLinkBean bean, DeepLinkJumpCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, bean.uri);
        if (bean.newTaskFlag || !(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            if (callback != null) {
                callback.jumpDeepLinkFail(bean.uri, ERROR_NO_APP);
            }
            return;
        }
        try {
            context.startActivity(intent);
            if (callback != null) {
                callback.jumpDeepLinkSuccess(bean.uri);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.jumpDeepLinkFail(bean.uri, ERROR_NO_APP);
            }
        }
    }
}
