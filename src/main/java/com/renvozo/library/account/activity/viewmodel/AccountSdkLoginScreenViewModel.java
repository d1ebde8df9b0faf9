package com.renvozo.library.account.activity.viewmodel;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renvozo.library.account.R;
import com.renvozo.library.account.analytics.ScreenName;

/** A login page's shared state: its screen name, where it was opened from, and the agreement tick. */
public class AccountSdkLoginScreenViewModel extends ViewModel {
    public ScreenName screenName;
    public String fromScene;
    public final MutableLiveData<Boolean> agreed = new MutableLiveData<>(false);

    public void setScreenName(ScreenName screenName) {
        this.screenName = screenName;
    }

    public String signFrom() {
        return fromScene == null ? "" : fromScene;
    }

    public boolean isAgreed() {
        return Boolean.TRUE.equals(agreed.getValue());
    }

    /** Runs the action once the user agreed to the terms; until then asks for the tick. */
    public void runAfterAgree(FragmentActivity activity, Runnable action) {
        if (isAgreed()) {
            action.run();
        } else {
            Toast.makeText(activity, R.string.accountsdk_agree_first, Toast.LENGTH_SHORT).show();
        }
    }
}
