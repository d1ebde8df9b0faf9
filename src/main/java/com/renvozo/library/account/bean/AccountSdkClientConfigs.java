/*
 * Holds the one shared set of hidden third-party platforms; isPlatformEnabled reads it, and with
 * the set empty every platform counts as enabled.
 */
package com.renvozo.library.account.bean;

import java.util.HashSet;
import java.util.Set;

/** Client settings: the third-party platforms this app hides. */
public final class AccountSdkClientConfigs {
    private static final AccountSdkClientConfigs INSTANCE = new AccountSdkClientConfigs();
    /**
     * A mutable set that callers edit in place; AccountSdk.getHiddenPlatforms hands out this same
     * set.
     */
    public final Set<String> hiddenPlatforms = new HashSet<>();

    public static AccountSdkClientConfigs getInstance() {
        return INSTANCE;
    }

    public boolean isPlatformEnabled(String platform) {
        return !hiddenPlatforms.contains(platform);
    }
}
