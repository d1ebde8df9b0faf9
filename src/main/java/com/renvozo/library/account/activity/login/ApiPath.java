package com.renvozo.library.account.activity.login;

import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.api.ApiResult;

/** Server-side switches of the login flow. */
public final class ApiPath {
    private ApiPath() {}

    public static class BindPhoneControl {
        public int allow_wildwind;
        public int force_bind_allow_wildwind;
    }

    /** Whether logins must bind a phone; both off when the server gives no answer. */
    public static BindPhoneControl getBindPhoneControl() {
        ApiResult<BindPhoneControl> result = AccountSdkApi.post("/config/bind_phone", AccountSdkApi.fields(), BindPhoneControl.class);
        return result.isSuccess() && result.getResponse() != null ? result.getResponse() : new BindPhoneControl();
    }
}
