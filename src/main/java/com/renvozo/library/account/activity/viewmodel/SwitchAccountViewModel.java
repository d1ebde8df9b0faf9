/*
 * Keeps the switch-account adapter and fills it from the stored history. setHistoryAdapter must be
 * called before loadHistoryAccounts. loadHistoryAccounts writes a new filtered list into the
 * adapter and redraws all rows.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.HistoryAccountUtils;

import java.util.ArrayList;
import java.util.List;

/** The switch-account page's list of recent accounts. */
public class SwitchAccountViewModel extends AndroidViewModel {
    public HistoryAccountAdapter historyAdapter;

    public SwitchAccountViewModel(@NonNull Application application) {
        super(application);
    }

    public HistoryAccountAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    public void setHistoryAdapter(HistoryAccountAdapter adapter) {
        historyAdapter = adapter;
    }

    /**
     * With onlyVip false every stored account is kept; with true, only those marked vip are. For
     * example, three stored accounts with one vip give one row.
     */
    public void loadHistoryAccounts(boolean onlyVip) {
        List<AccountSdkUserHistoryBean> list = new ArrayList<>();
        for (AccountSdkUserHistoryBean bean : HistoryAccountUtils.getHistoryList()) {
            if (!onlyVip || bean.vip) list.add(bean);
        }
        historyAdapter.historyList = list;
        historyAdapter.notifyDataSetChanged();
    }
}
