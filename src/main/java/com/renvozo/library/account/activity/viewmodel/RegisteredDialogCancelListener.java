/*
 * Handles the cancel button of the same dialog. It logs the cancel's analytics code, which differs
 * from the other button's code only in its final character. It then hands the activity to
 * AccountQuickBindViewModel.finishAndPostEvent.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.content.DialogInterface;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountSdkAnalytics;
import com.renvozo.library.account.common.enums.SceneType;

/** Cancel on the phone-taken dialog: the bind is given up. */
public class RegisteredDialogCancelListener implements DialogInterface.OnClickListener {
    private final BaseAccountSdkActivity activity;
    private final SceneType sceneType;

    public RegisteredDialogCancelListener(BaseAccountSdkActivity activity, SceneType sceneType) {
        this.activity = activity;
        this.sceneType = sceneType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountSdkAnalytics.trackEvent(activity, sceneType, "13", "2", "C13A2L2S2");
        AccountQuickBindViewModel.finishAndPostEvent(activity);
    }
}
