/*
 * Reads and checks the stored refresh-token record of the current login, and stores as text
 * whether the web pages share that login.
 */
package com.renvozo.library.account.util;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.application.BaseApplication;

/** The refresh-token record of the current login, and whether the web pages share it ("connected"). */
public final class LoginConnectUtils {
    private LoginConnectUtils() {}

    public static AccountSdk.LoginConnect getLoginConnectBean(String json) {
        AccountSdk.LoginConnect bean = JsonUtils.fromJson(json, AccountSdk.LoginConnect.class);
        // Never returns null: empty or malformed JSON gives a fresh default record, which
        // isLoginValid then rejects.
        return bean == null ? new AccountSdk.LoginConnect() : bean;
    }

    public static boolean isLoginValid(AccountSdk.LoginConnect bean) {
        // Valid only with a non-empty refresh token whose expiry, in epoch milliseconds, is still
        // ahead. An expiry 1000 ms in the future passes; one equal to now fails.
        return bean != null && bean.refresh_token != null && !bean.refresh_token.isEmpty()
                && bean.refresh_expires_at > System.currentTimeMillis();
    }

    public static void updateConnectState(boolean connected) {
        // The flag is stored as the string "true" or "false", not as a boolean.
        new AccountPreferences(BaseApplication.getApplication(), AccountSdk.TABLE)
                .putString("LOGIN_CONNECT_STATE", String.valueOf(connected)).apply();
    }
}
