/*
 * Restores a login from a stored recent account. loginByDevicePassword posts the account's uid and
 * device password to the device-password login path. On success it saves the login under the
 * account's own platform, posts an event of type 1 on AccountSdk's event LiveData and reports
 * true; a server error is toasted and reported as false. startReLogin opens a full-screen login
 * flow with SSO turned off.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.api.ApiResult;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginLauncher;
import com.renvozo.library.account.util.login.LoginSession;

import livedata.AccountLiveEvent;
import ru.LoginSessionOptions;

/** Logs back in to a recent account: by its device password, or through a new login. */
public class AccountSdkRecentViewModel extends AndroidViewModel {
    public interface Callback {
        void onLoginResult(boolean success);
    }

    public AccountSdkRecentViewModel(@NonNull Application application) {
        super(application);
    }

    public void loginByDevicePassword(Activity activity, AccountSdkUserHistoryBean history, String extra, Callback callback) {
        ApiResult<AccountSdkLoginSuccessBean> result = AccountSdkApi.login("/login/device_password",
                "uid", history.uid, "device_password", history.devicePassword);
        if (!result.isSuccess()) {
            Toast.makeText(activity, result.getMeta().msg, Toast.LENGTH_SHORT).show();
            callback.onLoginResult(false);
            return;
        }
        // Order on success: the login is stored first, then the event is posted, and only then
        // does the caller hear true.
        AccountSdk.saveLogin(history.platform, result.getResponse());
        AccountSdk.eventLiveData.setValue(new AccountLiveEvent(1, result.getResponse()));
        callback.onLoginResult(true);
    }

    /** Opens the login flow for an account that cannot be restored on the device. */
    public void startReLogin(Activity activity, Callback callback) {
        LoginSession session = new LoginSession(new LoginSessionOptions(UI.FULL_SCREEN));
        // Only this flag is changed after the session is built from the full-screen options.
        session.enableSso = false;
        LoginLauncher.start(activity, null, session);
        // The callback hears false right after launch. The outcome of the new login does not come
        // back through it.
        callback.onLoginResult(false);
    }
}
