/*
 * Calls the account server's phone-bind endpoints. The constructor looks for bind data on the
 * given view model, either the SMS bind or the quick bind one. If that data holds login JSON with
 * an access token, the token goes into loginToken and each call sends it; otherwise token() falls
 * back to the SDK's current access token.
 */
package com.renvozo.library.account.activity.model;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.api.ApiResult;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.JsonUtils;

import quicklogin.QuickToken;

/**
 * Binds a phone on the account server. When the bind page was opened for a login that still needs a
 * phone (bind data holding that login), the bind runs under that login's token (loginToken) and the
 * login (loginSuccessBean) completes afterwards; otherwise it binds to the logged-in account.
 */
public class AccountBindModel {
    /**
     * Starts empty so token() can test isEmpty without a null check; it stays empty unless the
     * bind data carried a token.
     */
    public String loginToken = "";
    public AccountSdkLoginSuccessBean loginSuccessBean;
    public boolean identityVerified;

    public static class RegisterCheck {
        public int is_registered;
        public User current_user;
        public User user;
    }

    public static class User {
        public String screen_name;
        public String avatar;
    }

    public AccountBindModel(Application application, ViewModel viewModel) {
        // Only these two view model types carry bind data; any other gives null, and the calls
        // then use the logged-in account's token.
        AccountSdkBindDataBean bindData = viewModel instanceof AccountSdkSmsBindViewModel
                ? ((AccountSdkSmsBindViewModel) viewModel).getBindData()
                : viewModel instanceof AccountQuickBindViewModel ? ((AccountQuickBindViewModel) viewModel).getBindData() : null;
        if (bindData != null) {
            loginSuccessBean = JsonUtils.fromJson(bindData.getLoginData(), AccountSdkLoginSuccessBean.class);
            // A null bean or token leaves loginToken empty, while loginSuccessBean keeps whatever
            // was parsed.
            if (loginSuccessBean != null && loginSuccessBean.access_token != null) {
                loginToken = loginSuccessBean.access_token;
            }
        }
    }

    private String token() {
        // A pending login's token wins, and an empty one falls back to
        // AccountSdk.getAccessToken().
        return loginToken.isEmpty() ? AccountSdk.getAccessToken() : loginToken;
    }

    public ApiResult<RegisterCheck> checkRegistered(QuickToken quickToken) {
        // quickToken must be non-null, since its token field is read directly.
        return AccountSdkApi.post("/phone/check_registered", AccountSdkApi.fields("access_token", token(), "quick_token", quickToken.token), RegisterCheck.class);
    }

    public ApiResult<AccountSdkLoginSuccessBean> quickBind(QuickToken quickToken) {
        // The reply is read as a login result, the same type smsLogin returns.
        return AccountSdkApi.login("/phone/quick_bind", "access_token", token(), "quick_token", quickToken.token);
    }

    public ApiResult<AccountSdkLoginSuccessBean> bindPhone(AccountSdkVerifyPhoneDataBean bean, String code) {
        // Sends the country code and number from the verify bean together with the entered code.
        return AccountSdkApi.login("/phone/bind", "access_token", token(), "phone_cc", bean.phoneCC, "account", bean.phoneNum, "code", code);
    }
}
