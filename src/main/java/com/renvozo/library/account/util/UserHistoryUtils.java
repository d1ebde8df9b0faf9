/*
 * Looks up and merges single entries of the recent-accounts list. Every method reloads the whole
 * list through HistoryAccountUtils. saveUserHistory writes the full list back after its change.
 */
package com.renvozo.library.account.util;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountSdk;

import java.util.List;

/** Reads and updates single entries of the recent accounts (see HistoryAccountUtils). */
public final class UserHistoryUtils {
    private UserHistoryUtils() {}

    /** The current account's entry, else the latest one. */
    public static AccountSdkUserHistoryBean getUserHistory() {
        AccountSdkUserHistoryBean current = getCurrentUserHistory();
        // Falls back to the newest entry when the logged-in user id has no entry, for example when
        // nobody is logged in.
        return current != null ? current : getLatestHistoryAccount();
    }

    public static AccountSdkUserHistoryBean getCurrentUserHistory() {
        List<AccountSdkUserHistoryBean> list = HistoryAccountUtils.getHistoryList();
        int index = HistoryAccountUtils.indexOf(list, AccountSdk.getUserId());
        return index < 0 ? null : list.get(index);
    }

    public static AccountSdkUserHistoryBean getLatestHistoryAccount() {
        List<AccountSdkUserHistoryBean> list = HistoryAccountUtils.getHistoryList();
        // Index 0 is the newest, because addHistory and saveUserHistory insert new entries at the
        // front.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Rewrites the given fields (those not null) of the entry with the same uid. */
    public static void saveUserHistory(AccountSdkUserHistoryBean bean) {
        List<AccountSdkUserHistoryBean> list = HistoryAccountUtils.getHistoryList();
        int index = HistoryAccountUtils.indexOf(list, bean.uid);
        if (index < 0) {
            // An unknown uid is inserted whole at the front, null fields included.
            list.add(0, bean);
        } else {
            // A known entry keeps its place in the list. Only its non-null fields are overwritten,
            // so a field can never be cleared back to null this way.
            AccountSdkUserHistoryBean old = list.get(index);
            if (bean.phone_cc != null) old.phone_cc = bean.phone_cc;
            if (bean.phone != null) old.phone = bean.phone;
            if (bean.email != null) old.email = bean.email;
            if (bean.platform != null) old.platform = bean.platform;
            if (bean.devicePassword != null) old.devicePassword = bean.devicePassword;
        }
        HistoryAccountUtils.save(list);
    }
}
