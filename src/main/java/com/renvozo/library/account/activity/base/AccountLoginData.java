package com.renvozo.library.account.activity.base;

/** What a login page knows about how it was reached. */
public class AccountLoginData {
    public String source = "";
}
