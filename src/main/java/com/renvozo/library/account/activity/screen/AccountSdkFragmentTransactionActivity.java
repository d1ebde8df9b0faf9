/*
 * Hosts account pages in one container view. Subclasses supply the container id and a page mode.
 * startPage swaps the shown ScreenFragment in, and only pages after the first go on the back
 * stack, so Back pops later pages but never removes the first. View models fetched with the
 * default factory are built by SmsViewModelFactory.
 */
package com.renvozo.library.account.activity.screen;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.SmsViewModelFactory;

import qt.ScreenFragment;

/** A panel that shows one ScreenFragment page at a time; later pages go on the back stack. */
public abstract class AccountSdkFragmentTransactionActivity extends BaseAccountSdkActivity {

    public abstract int getPageMode();

    public abstract int getContentContainerId();

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new SmsViewModelFactory(getApplication());
    }

    public void startPage(ScreenFragment fragment) {
        // An empty container marks the first page. Keeping it off the back stack means popping
        // back always restores a page rather than emptying the container.
        boolean first = getSupportFragmentManager().findFragmentById(getContentContainerId()) == null;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getContentContainerId(), fragment);
        if (!first) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Hides the navigation bar while the panel shows. */
    public void hideBottomBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
