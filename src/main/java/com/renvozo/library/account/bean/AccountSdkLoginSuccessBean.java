/*
 * Holds a login or bind answer as Gson parses it in AccountSdkApi.post; the snake_case field names
 * are the JSON keys read.
 */
package com.renvozo.library.account.bean;

import com.renvozo.library.account.open.AccountUserBean;

/** The account server's answer to a login or bind. */
public class AccountSdkLoginSuccessBean {
    public long uid;
    public String access_token;
    /**
     * AccountSdk.isLogin compares this against System.currentTimeMillis, so it is read as
     * milliseconds.
     */
    public long expires_at;
    public String refresh_token;
    public long refresh_expires_at;
    public String device_password;
    public boolean isRegister_process;
    public String webview_token;
    public AccountUserBean user;
    public ExternalUserInfo externalUserInfo;

    public static class ExternalUserInfo {
        public String screenName;
        public String avatar;
    }
}
