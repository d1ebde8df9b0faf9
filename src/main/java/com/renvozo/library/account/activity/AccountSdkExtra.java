package com.renvozo.library.account.activity;

import java.io.Serializable;

/** What an account web page is opened with: the client id and the url. */
public class AccountSdkExtra implements Serializable {
    public final String clientId;
    public String url;

    public AccountSdkExtra(String clientId) {
        this.clientId = clientId;
    }
}
