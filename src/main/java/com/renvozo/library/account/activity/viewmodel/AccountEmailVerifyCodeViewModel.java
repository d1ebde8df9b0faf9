/*
 * Drives e-mail code login in two calls. sendVerificationCodeByEmail asks the server to send a
 * login code to the trimmed address and publishes that address in sentEmail only on success.
 * doEmailCodeLogin then sends the address and code and hands the returned login bean to
 * LoginSuccessHelper. In both steps a server failure is toasted with the server's message, and the
 * step stops there.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.renvozo.library.account.R;
import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.api.ApiResult;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.login.LoginSuccessHelper;

/** E-mail code login: sends the code to the address (sentEmail), then logs in with it. */
public class AccountEmailVerifyCodeViewModel extends AndroidViewModel {
    public final MutableLiveData<String> sentEmail = new MutableLiveData<>();

    public AccountEmailVerifyCodeViewModel(@NonNull Application application) {
        super(application);
    }

    public void sendVerificationCodeByEmail(Activity activity, String email) {
        // The arguments are channel, country code, account, purpose and params. E-mail needs no
        // country code, so that argument and params go as null.
        ApiResult<Object> result = AccountSdkApi.sendCode("email", null, email.trim(), "login", null);
        if (!result.isSuccess()) {
            Toast.makeText(activity, result.getMeta().msg, Toast.LENGTH_SHORT).show();
            return;
        }
        sentEmail.setValue(email.trim());
        Toast.makeText(activity, R.string.accountsdk_code_sent, Toast.LENGTH_SHORT).show();
    }

    public void doEmailCodeLogin(Activity activity, String email, String code) {
        // Both inputs are trimmed, so spaces typed around the address or the code are not sent.
        ApiResult<AccountSdkLoginSuccessBean> result = AccountSdkApi.emailLogin(email.trim(), code.trim());
        if (!result.isSuccess()) {
            Toast.makeText(activity, result.getMeta().msg, Toast.LENGTH_SHORT).show();
            return;
        }
        LoginSuccessHelper.onLoginSuccess(activity, AccountSdkPlatform.EMAIL, result.getResponse());
    }
}
