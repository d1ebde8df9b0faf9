/*
 * Completes a login in a fixed order. It stores the login first, so every notified party already
 * sees it. It then posts a live event with code 1, posts the bean on the default EventBus and
 * calls the SDK listener if one is set. Last it returns RESULT_OK with uid and platform extras and
 * closes the page.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountSdk;

import org.greenrobot.eventbus.EventBus;
import livedata.AccountLiveEvent;

/** Completes a login: stores it, tells the app (live event 1, bus, listener) and closes the page with the result. */
public final class LoginSuccessHelper {
    private LoginSuccessHelper() {}

    public static void onLoginSuccess(Activity activity, String platform, AccountSdkLoginSuccessBean bean) {
        AccountSdk.saveLogin(platform, bean);
        AccountSdk.eventLiveData.setValue(new AccountLiveEvent(1, bean));
        EventBus.getDefault().post(bean);
        AccountSdk.Listener listener = AccountSdk.instance.listener;
        if (listener != null) {
            listener.onLoginSuccess(platform, bean);
        }
        // setResult must come before finish so the calling page receives the uid and platform.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("uid", bean.uid).putExtra("platform", platform));
        activity.finish();
    }
}
