/*
 * Passes the quick-login factory's result to a page. Either outcome first closes the activity's
 * loading dialog. Success then writes the token into the given LiveData for the page to observe.
 * Failure toasts the message and leaves the LiveData unchanged.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import quicklogin.QuickLoginFactory;
import quicklogin.QuickToken;

/** Hands the carrier's one-tap token to the page; a failure is shown. The loading dialog closes either way. */
public class QuickLoginCallback implements QuickLoginFactory.Callback {
    private final MutableLiveData<QuickToken> liveData;
    private final BaseAccountSdkActivity activity;

    public QuickLoginCallback(MutableLiveData<QuickToken> liveData, BaseAccountSdkActivity activity) {
        this.liveData = liveData;
        this.activity = activity;
    }

    @Override
    public void onSuccess(QuickToken token) {
        activity.dismissLoadingDialog();
        // setValue must run on the main thread, so this callback has to arrive there.
        liveData.setValue(token);
    }

    @Override
    public void onFailure(String message) {
        activity.dismissLoadingDialog();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
