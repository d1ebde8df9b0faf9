package com.renvozo.library.account.city.util;

import java.io.Serializable;

/** A country calling code picked in the area-code list. */
public class AccountSdkMobileCodeBean implements Serializable {
    public String name;
    public String code;

    public AccountSdkMobileCodeBean(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
