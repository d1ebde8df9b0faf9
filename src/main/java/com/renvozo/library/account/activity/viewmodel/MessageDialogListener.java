/*
 * Acts only on the confirm button of the tip dialog, calling startBindActivity on the quick-bind
 * model with false. Close and cancel are ignored.
 */
package com.renvozo.library.account.activity.viewmodel;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import dialog.AccountTipDialog;

/** The server-message dialog of one-tap bind: confirming it goes on to SMS binding. */
public class MessageDialogListener implements AccountTipDialog.OnButtonClickListener {
    private final AccountQuickBindViewModel viewModel;
    private final BaseAccountSdkActivity activity;

    public MessageDialogListener(AccountQuickBindViewModel viewModel, BaseAccountSdkActivity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public void onSureClick() {
        viewModel.startBindActivity(activity, false);
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onCancelClick() {
    }
}
