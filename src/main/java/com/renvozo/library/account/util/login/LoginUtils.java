package com.renvozo.library.account.util.login;

import android.text.InputFilter;
import android.widget.EditText;

public final class LoginUtils {
    private LoginUtils() {}

    /** Fits the phone field to the area code (a bare code such as "86"): mainland numbers have 11 digits. */
    public static void applyAreaCode(EditText phone, String areaCode) {
        int max = "86".equals(areaCode) ? 11 : 15;
        phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }
}
