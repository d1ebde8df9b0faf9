/*
 * Parses the login JSON from a web page broadcast and drops it when it has no access token.
 * Otherwise it saves the login under the broadcast's platform. Then, on the main thread, it posts
 * a login event and calls the app's login listener.
 */
package task;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.JsonUtils;

import livedata.AccountLiveEvent;

/** Takes the login a web page broadcast (extra data: the login JSON), stores it and tells the app's listener. */
public class TokenBroadcastTask implements Runnable {
    private final String data;
    private final Intent intent;

    public TokenBroadcastTask(String data, Intent intent) {
        this.data = data;
        this.intent = intent;
    }

    @Override
    public void run() {
        AccountSdkLoginSuccessBean bean = JsonUtils.fromJson(data, AccountSdkLoginSuccessBean.class);
        if (bean == null || bean.access_token == null || bean.access_token.isEmpty()) {
            AccountSdkLog.w("web login without a token");
            return;
        }
        // A missing platform extra falls back to "web".
        String platform = intent.getStringExtra("platform") == null ? "web" : intent.getStringExtra("platform");
        AccountSdk.saveLogin(platform, bean);
        // LiveData.setValue must run on the main thread and run() may not, so the event and the
        // listener call are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            AccountSdk.eventLiveData.setValue(new AccountLiveEvent(1, bean));
            AccountSdk.Listener listener = AccountSdk.instance.listener;
            if (listener != null) {
                listener.onLoginSuccess(platform, bean);
            }
        });
    }
}
