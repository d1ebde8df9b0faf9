/*
 * Receives the two row actions of the recent-account list: log in with an account or remove it.
 */
package com.renvozo.library.account.activity.viewmodel;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

public interface HistoryItemListener {
    void onLogin(AccountSdkUserHistoryBean historyAccount);

    void onClear(AccountSdkUserHistoryBean historyAccount);
}
