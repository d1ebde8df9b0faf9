package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity;

/** Opens the login flow: the SSO welcome page when the session allows it and the device has an SSO login, else SMS login. */
public final class LoginLauncher {
    private LoginLauncher() {}

    public static void start(Activity activity, Object options, LoginSession session) {
        if (session.enableSso && AccountSdkLoginSsoUtil.getLoginSsoData() != null) {
            activity.startActivity(new Intent(activity, AccountSdkLoginSsoActivity.class).putExtra("login_session", session));
        } else {
            startPhoneLogin(activity, session, null, null);
        }
    }

    /** Carrier one-tap login has no page in this SDK build; it goes to phone login. */
    public static void startQuickLogin(Activity activity, int requestCode, Object options, LoginSession session) {
        startPhoneLogin(activity, session, null, null);
    }

    public static void startPhoneLogin(Activity activity, LoginSession session, Object options, Object callback) {
        AccountSdkLoginSmsActivity.Launcher.start(activity, session);
    }
}
