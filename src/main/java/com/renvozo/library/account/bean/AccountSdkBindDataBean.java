package com.renvozo.library.account.bean;

import java.io.Serializable;

/** What a bind page is handed: the platform of the login that needs a phone, and its login data. */
public class AccountSdkBindDataBean implements Serializable {
    public String platform;
    public String loginData;

    public String getLoginData() {
        return loginData;
    }
}
