/*
 * Wraps the account server's SMS login. smsLogin passes the country code, phone number and code
 * straight to AccountSdkApi.smsLogin and returns its result unchanged. The constructor's
 * Application argument is not kept.
 */
package com.renvozo.library.account.activity.model;

import android.app.Application;

import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.api.ApiResult;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

/** SMS login's call to the account server. */
public class AccountLoginModel {
    public AccountLoginModel(Application application) {
    }

    public ApiResult<AccountSdkLoginSuccessBean> smsLogin(String phoneCc, String phone, String code) {
        return AccountSdkApi.smsLogin(phoneCc, phone, code);
    }
}
