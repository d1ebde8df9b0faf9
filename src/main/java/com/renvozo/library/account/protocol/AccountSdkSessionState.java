package com.renvozo.library.account.protocol;

/** The login a switch-account page started from: its token and when the page opened. */
public final class AccountSdkSessionState {
    public static String originAccessToken;
    public static long originTimestamp;

    private AccountSdkSessionState() {}
}
