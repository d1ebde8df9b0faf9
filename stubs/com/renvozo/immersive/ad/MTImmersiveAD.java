// Stand-in for the immersive web-ad SDK (com.renvozo.immersive), which is not in this build. It
// keeps the landing-page urls preloaded for ads, and the deep links and web pages it was asked to
// open (in order). A deep link opens with the app that handles it, if any, and the callback hears
// which: success, or failure 1001 when no app takes it. When interception is on and the style is
// not JustJump, a plain AlertDialog asks first (popup report mode 1); a refusal cancels.
package com.renvozo.immersive.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.constants.ContentType;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import callback.DeepLinkJumpCallback;
import callback.DialogWebviewDismissCallback;

public final class MTImmersiveAD {
    /** Overseas builds: their ad pages may not download apks. */
    public static boolean haiwaiApk;

    public static boolean isIsHaiwaiApk() {
        return haiwaiApk;
    }

    public static final Set<String> preloadedUrls = new CopyOnWriteArraySet<>();
    public static final List<MtbImmersiveDeepLinkBean> openedDeepLinks = new CopyOnWriteArrayList<>();
    public static final List<LaunchWebParams> openedPages = new CopyOnWriteArrayList<>();

    public static void cleadPreloadH5WebView(String url) {
        preloadedUrls.remove(url);
    }

    public static void openDeepLinkInterceptDialog(Context context, MtbImmersiveDeepLinkBean bean, DeepLinkJumpCallback callback) {
        openedDeepLinks.add(bean);
        if (bean.interceptSwitchOpen && bean.contentType != ContentType.JustJump) {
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
            return;
        }
        jump(context, bean, callback);
    }

    private static void jump(Context context, MtbImmersiveDeepLinkBean bean, DeepLinkJumpCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, bean.uri);
        if (!(context instanceof Activity) || bean.newTaskFlag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            if (callback != null) {
                callback.jumpDeepLinkSuccess(bean.uri);
            }
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.jumpDeepLinkFail(bean.uri, 1001);
            }
        }
    }

    public static void openOnlineWebActivity(Context context, LaunchWebParams params) {
        openedPages.add(params);
    }

    public static void openOnlineWebActivity(Context context, LaunchWebParams params, Object config, String halfWebview,
                                             DialogWebviewDismissCallback dismissCallback) {
        openedPages.add(params);
    }
}
