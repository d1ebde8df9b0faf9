package com.renvozo.library.account.bean;

import java.io.Serializable;

/** The phone an SMS code is sent to, and the flow (from) that asked for it. */
public class AccountSdkVerifyPhoneDataBean implements Serializable {
    public int from;
    public String phoneNum;
    public String phoneCC;
    /** The phone as shown to the user, middle digits masked. */
    public String phoneEncode;
}
