package com.renvozo.library.account.activity.base;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/** Account pages that report a page id to the statistics. */
public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity {
    public int getPageId() {
        return 0;
    }

    public int getStatisticsPageId() {
        return getPageId();
    }
}
