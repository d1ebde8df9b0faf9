package com.renvozo.library.account.util.login;

import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.api.ApiResult;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;

public final class AccountSdkLoginSsoUtil {
    private AccountSdkLoginSsoUtil() {}

    /** The login another app of the account system left on this device, asked of the account server; null when none. */
    public static AccountSdkLoginSsoCheckBean.DataBean getLoginSsoData() {
        ApiResult<AccountSdkLoginSsoCheckBean.DataBean> result =
                AccountSdkApi.post("/sso/check", AccountSdkApi.fields(), AccountSdkLoginSsoCheckBean.DataBean.class);
        return result.isSuccess() ? result.getResponse() : null;
    }
}
