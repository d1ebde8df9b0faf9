/*
 * Tells whether a login result carries a user with a non-empty phone number. Any null along the
 * way gives false.
 */
package com.renvozo.library.account.util.login;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

public final class AccountSdkLoginThirdUtil {
    private AccountSdkLoginThirdUtil() {}

    public static boolean hasPhone(AccountSdkLoginSuccessBean bean) {
        return bean != null && bean.user != null && bean.user.phone != null && !bean.user.phone.isEmpty();
    }
}
