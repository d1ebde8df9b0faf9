/*
 * Writes the user JSON under the same key AccountSdk.getUser reads, and posts verification results
 * to a shared LiveData.
 */
package com.renvozo.library.account.util;

import androidx.lifecycle.MutableLiveData;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.application.BaseApplication;

public final class AccountUserUtils {
    /** The last identity-verification result (code, data) a page reported. */
    public static final MutableLiveData<Object[]> verifyResult = new MutableLiveData<>();

    private AccountUserUtils() {}

    /**
     * Replaces the whole stored user with this one; with no other keys written, the token and uid
     * stay as they are.
     */
    public static void updateUserInfo(AccountUserBean user) {
        new AccountPreferences(BaseApplication.getApplication(), AccountSdk.TABLE)
                .putString(AccountSdk.KEY_USER, JsonUtils.gson.toJson(user)).apply();
    }

    public static void postVerifyResult(int code, Object data) {
        // postValue works from any thread; the pair is {Integer code, data}, and of several posts
        // before delivery only the last arrives.
        verifyResult.postValue(new Object[]{code, data});
    }
}
