package com.renvozo.library.account.util;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.AccountUserBean;

/** Keeps the phone just bound on the stored user, so the SDK shows it without a new login. */
public final class PhoneCacheUtil {
    private PhoneCacheUtil() {}

    public static void save(int phoneCc, String phone) {
        AccountUserBean user = AccountSdk.getUser();
        if (user == null) {
            return;
        }
        user.phoneCc = phoneCc;
        user.phone = phone;
        AccountUserUtils.updateUserInfo(user);
    }
}
