package com.renvozo.library.account.util;

import java.util.Locale;

/** The language tag the account pages use: zh-Hans, zh-Hant, zh-Hant-HK or the plain language. */
public final class AccountLanauageUtil {
    private AccountLanauageUtil() {}

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            if ("HK".equals(country)) return "zh-Hant-HK";
            if ("TW".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript())) return "zh-Hant";
            return "zh-Hans";
        }
        return locale.getLanguage();
    }
}
