/*
 * On confirm, ticks the agreement on the bind model's shared login-screen state if that has been
 * set up, and closes the dialog in every case.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.content.DialogInterface;

/** Confirms the bind page's agreement dialog: the user agreed. */
public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private final AccountSdkSmsBindViewModel viewModel;

    public ConfirmDialogListener(AccountSdkSmsBindViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (viewModel.ruleViewModel != null) {
            viewModel.ruleViewModel.agreed.setValue(true);
        }
        dialog.dismiss();
    }
}
