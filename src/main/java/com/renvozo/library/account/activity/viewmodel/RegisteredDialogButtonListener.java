/*
 * Handles the positive button of the phone-taken dialog. It logs this button's fixed analytics
 * code under the scene given at construction, then starts the bind page through the quick-bind
 * model with false. The event is always tracked before the page opens.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.content.DialogInterface;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.api.AccountSdkAnalytics;
import com.renvozo.library.account.common.enums.SceneType;

/** "Bind another phone" on the phone-taken dialog: opens the SMS bind page. */
public class RegisteredDialogButtonListener implements DialogInterface.OnClickListener {
    private final BaseAccountSdkActivity activity;
    private final SceneType sceneType;
    private final AccountQuickBindViewModel viewModel;

    public RegisteredDialogButtonListener(BaseAccountSdkActivity activity, SceneType sceneType, AccountQuickBindViewModel viewModel) {
        this.activity = activity;
        this.sceneType = sceneType;
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountSdkAnalytics.trackEvent(activity, sceneType, "13", "2", "C13A2L2S1");
        viewModel.startBindActivity(activity, false);
    }
}
