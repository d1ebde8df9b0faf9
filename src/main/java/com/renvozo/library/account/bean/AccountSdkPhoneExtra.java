/*
 * Carries an area code and a phone number together; Serializable, so it can travel as a Bundle or
 * Intent extra.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

public class AccountSdkPhoneExtra implements Serializable {
    public final String areaCode;
    public final String phoneNumber;

    public AccountSdkPhoneExtra(String areaCode, String phoneNumber) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }
}
