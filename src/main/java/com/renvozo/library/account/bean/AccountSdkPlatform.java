/*
 * Sorts login platform names into the account's own ways and the listed third-party ones, and
 * tells whether a third-party one is offered.
 */
package com.renvozo.library.account.bean;

import java.util.Arrays;
import java.util.List;

/** Login platforms: the account's own ways (phone, e-mail) and third-party ones. */
public final class AccountSdkPlatform {
    public static final String PHONE_PASSWORD = "phone_password";
    public static final String SMS = "sms";
    public static final String EMAIL = "email";
    public static final List<String> THIRD_PARTIES = Arrays.asList("weixin", "qq", "sina", "facebook", "google", "apple", "huawei");

    private AccountSdkPlatform() {}

    /**
     * A null platform gives false without consulting the list.
     */
    public static boolean isThirdPartAccount(String platform) {
        return platform != null && THIRD_PARTIES.contains(platform);
    }

    /**
     * Both checks must pass: with "qq" hidden this gives false, and "sms" gives false because it
     * is not third-party.
     */
    public static boolean isThirdLogin(String platform, AccountSdkClientConfigs configs) {
        return isThirdPartAccount(platform) && configs.isPlatformEnabled(platform);
    }
}
