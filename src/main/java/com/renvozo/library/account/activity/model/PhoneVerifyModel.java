/*
 * Asks the account server to send a verification SMS. sendCode passes "sms" and "verify" with a
 * null last argument and returns the server result unchanged.
 */
package com.renvozo.library.account.activity.model;

import android.app.Application;

import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.api.ApiResult;

/** Phone verification's call to the account server. */
public class PhoneVerifyModel {
    public PhoneVerifyModel(Application application) {
    }

    public ApiResult<Object> sendCode(String phoneCc, String phone) {
        return AccountSdkApi.sendCode("sms", phoneCc, phone, "verify", null);
    }
}
