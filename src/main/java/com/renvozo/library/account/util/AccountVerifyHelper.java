package com.renvozo.library.account.util;

public final class AccountVerifyHelper {
    private AccountVerifyHelper() {}

    /** Told whether a code request or a code check went through. */
    public interface Callback {
        void onResult(boolean success);
    }
}
