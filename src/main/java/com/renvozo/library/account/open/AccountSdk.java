/*
 * Stores the current login in the ACCOUNT_TABLE preferences and reads it back for the rest of the
 * SDK. saveLogin writes token, expiry, uid, user JSON and the refresh record in one batch and adds
 * a history entry; the getters read single keys, and clearUserInfo removes the five login keys
 * together. Each access opens a fresh AccountPreferences through prefs, so nothing is cached here
 * and reads reflect the last applied write. The static LiveData fields and Config carry shared
 * state between pages.
 */
package com.renvozo.library.account.open;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountPreferences;
import com.renvozo.library.account.util.HistoryAccountUtils;
import com.renvozo.library.account.util.JsonUtils;
import com.renvozo.library.application.BaseApplication;

import java.util.Set;

/**
 * The account SDK's facade: the stored login (token, uid, user in ACCOUNT_TABLE), its settings and
 * the live events pages post.
 */
public final class AccountSdk {
    public static final String TABLE = "ACCOUNT_TABLE";
    public static final String KEY_USER = "PREFERENCES_KEY_USER";
    private static final String KEY_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_EXPIRES = "EXPIRES_AT";
    private static final String KEY_UID = "UID";
    /**
     * Holds the LoginConnect record as JSON; Config.getLoginConnectData reads the same key.
     */
    private static final String KEY_CONNECT = "LOGIN_CONNECT";

    public static final AccountSdk instance = new AccountSdk();
    /**
     * A general event channel: any page may post to it, and its value stays until replaced.
     */
    public static final MutableLiveData<Object> eventLiveData = new MutableLiveData<>();
    /**
     * Typed as LiveData but created as a MutableLiveData that starts at false.
     */
    public static final LiveData<Boolean> adLoginScreenShowing = new MutableLiveData<>(false);
    public static final Config sdkConfig = new Config();

    /** The host app's login listener; the web-login token is only taken while one is set. */
    public Listener listener;

    public interface Listener {
        void onLoginSuccess(String platform, AccountSdkLoginSuccessBean bean);
    }

    public interface SsoCallback {
        void onSsoResult();
    }

    public static class Config {
        public SsoCallback ssoCallback;
        public boolean useQuickLogin;
        public String clientId = "1089867602";

        public String getClientId() {
            return clientId;
        }

        /** The refresh-token record of the current login (JSON), "" when none. */
        public String getLoginConnectData() {
            return prefs().getString(KEY_CONNECT, "");
        }
    }

    private AccountSdk() {}

    public static Config getConfig() {
        return sdkConfig;
    }

    /** The SDK works on the running application; it fails early when there is none. */
    public static void ensureInit() {
        if (BaseApplication.getApplication() == null) {
            throw new IllegalStateException("AccountSdk used before the application started");
        }
    }

    /**
     * A new wrapper per call, so pending writes live only on the returned object; a put chain must
     * end with apply on that same object.
     */
    static AccountPreferences prefs() {
        Application app = BaseApplication.getApplication();
        return new AccountPreferences(app, TABLE);
    }

    public static Set<String> getHiddenPlatforms() {
        return AccountSdkClientConfigs.getInstance().hiddenPlatforms;
    }

    public static String getAccessToken() {
        // An empty stored token counts as none, so callers only need a null check.
        String token = prefs().getString(KEY_TOKEN, "");
        return token.isEmpty() ? null : token;
    }

    public static long getExpiresAt() {
        return prefs().getLong(KEY_EXPIRES, 0L);
    }

    /** Logged in while a token is stored and not expired. */
    public static boolean isLogin() {
        // A missing expiry reads as 0, which is never in the future, so a token without an expiry
        // is not a login.
        return getAccessToken() != null && getExpiresAt() > System.currentTimeMillis();
    }

    public static String getUserId() {
        return prefs().getString(KEY_UID, "");
    }

    public static AccountUserBean getUser() {
        return JsonUtils.fromJson(prefs().getString(KEY_USER, ""), AccountUserBean.class);
    }

    public static String getLoginPhone() {
        AccountUserBean user = getUser();
        return user == null ? null : user.phone;
    }

    /** Stores a login (token, user, refresh record) and adds it to the recent accounts. */
    public static void saveLogin(String platform, AccountSdkLoginSuccessBean bean) {
        LoginConnect connect = new LoginConnect();
        connect.refresh_token = bean.refresh_token;
        connect.refresh_expires_at = bean.refresh_expires_at;
        // All five keys go in one editor batch and are applied together.
        prefs().putString(KEY_TOKEN, bean.access_token)
                .putLong(KEY_EXPIRES, bean.expires_at)
                .putString(KEY_UID, String.valueOf(bean.uid))
                .putString(KEY_USER, JsonUtils.gson.toJson(bean.user))
                .putString(KEY_CONNECT, JsonUtils.gson.toJson(connect))
                .apply();
        AccountSdkUserHistoryBean history = new AccountSdkUserHistoryBean();
        history.uid = String.valueOf(bean.uid);
        history.platform = platform;
        history.devicePassword = bean.device_password;
        if (bean.user != null) {
            // The int area code becomes text (86 gives "86"), kept only when the user has a phone;
            // otherwise phone_cc is null.
            history.phone_cc = bean.user.phone == null ? null : String.valueOf(bean.user.phoneCc);
            history.phone = bean.user.phone;
            history.email = bean.user.email;
            history.screen_name = bean.user.screen_name;
            history.avatar = bean.user.avatar;
        }
        // Runs after the batch is applied, so the history gets the login even though only the
        // stored user, not the history, is cleared on logout.
        HistoryAccountUtils.addHistory(history);
    }

    public static void clearUserInfo() {
        // Removes only the login keys in one batch; the recent-account history is left as it is.
        prefs().remove(KEY_TOKEN).remove(KEY_EXPIRES).remove(KEY_UID).remove(KEY_USER).remove(KEY_CONNECT).apply();
    }

    /** The refresh token of a login (LOGIN_CONNECT). */
    public static class LoginConnect {
        public String refresh_token;
        public long refresh_expires_at;
    }
}
