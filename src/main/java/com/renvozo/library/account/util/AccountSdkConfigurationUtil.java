package com.renvozo.library.account.util;

/** SDK-wide settings the host app may change. */
public final class AccountSdkConfigurationUtil {
    /** The area code offered when neither the picker nor the history has one. */
    public static String defaultAreaCode = "86";

    private AccountSdkConfigurationUtil() {}
}
