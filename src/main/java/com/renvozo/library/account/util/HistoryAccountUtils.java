/*
 * Keeps the device's recent accounts as one JSON array in account preferences under a single key.
 * Every read parses the whole array afresh. Every change reads the list, edits it in memory and
 * writes the whole list back, so nothing is cached between calls. UserHistoryUtils in the same
 * package builds on the package-private save and indexOf.
 */
package com.renvozo.library.account.util;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/** The recent accounts on this device, newest first (ACCOUNT_TABLE / HISTORY_ACCOUNTS). */
public final class HistoryAccountUtils {
    private static final String KEY = "HISTORY_ACCOUNTS";

    private HistoryAccountUtils() {}

    private static AccountPreferences prefs() {
        return new AccountPreferences(BaseApplication.getApplication(), AccountSdk.TABLE);
    }

    public static List<AccountSdkUserHistoryBean> getHistoryList() {
        List<AccountSdkUserHistoryBean> list = null;
        try {
            // A missing key parses as "[]", an empty list. Malformed JSON is logged and also ends
            // as an empty list, so callers never get null.
            list = JsonUtils.gson.fromJson(prefs().getString(KEY, "[]"),
                    new TypeToken<List<AccountSdkUserHistoryBean>>() {}.getType());
        } catch (RuntimeException e) {
            AccountSdkLog.w("history " + e);
        }
        return list == null ? new ArrayList<>() : list;
    }

    static void save(List<AccountSdkUserHistoryBean> list) {
        prefs().putString(KEY, JsonUtils.gson.toJson(list)).apply();
    }

    /**
     * Linear scan that returns the first entry whose uid equals the given one, or -1. Entries with
     * a null uid never match, and a null uid argument matches nothing.
     */
    static int indexOf(List<AccountSdkUserHistoryBean> list, String uid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uid != null && list.get(i).uid.equals(uid)) return i;
        }
        return -1;
    }

    /** Puts the account first, replacing its older entry. */
    public static void addHistory(AccountSdkUserHistoryBean bean) {
        List<AccountSdkUserHistoryBean> list = getHistoryList();
        int index = indexOf(list, bean.uid);
        // Dropping the old entry first keeps one entry per uid. For example, [A, B, C] plus a new
        // B becomes [B', A, C].
        if (index >= 0) list.remove(index);
        list.add(0, bean);
        save(list);
    }

    public static void removeHistory(AccountSdkUserHistoryBean bean) {
        List<AccountSdkUserHistoryBean> list = getHistoryList();
        int index = indexOf(list, bean.uid);
        // When the uid is absent, nothing is written back.
        if (index >= 0) {
            list.remove(index);
            save(list);
        }
    }
}
