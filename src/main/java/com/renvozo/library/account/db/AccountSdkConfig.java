package com.renvozo.library.account.db;

/** Look of the login pages, set by the host app. */
public final class AccountSdkConfig {
    public static boolean showPlatformLogin = true;
    public static boolean simpleStyle;

    private AccountSdkConfig() {}

    public static boolean isShowPlatformLogin() {
        return showPlatformLogin;
    }

    public static boolean isSimpleStyle() {
        return simpleStyle;
    }
}
