/*
 * A ViewModel factory that returns AccountSdkSmsLoginViewModel whenever AccountSdkSmsViewModel is
 * requested. Every other class goes to AndroidViewModelFactory's default creation with the same
 * Application.
 */
package com.renvozo.library.account.activity.login;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;

/** Gives SMS login's view model for the SMS flow, and the plain one for every other class. */
public class SmsViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    /**
     * Kept because the swapped-in view model's constructor needs the Application.
     */
    private final Application application;

    public SmsViewModelFactory(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matches the exact class only, so a request for any subclass, including
        // AccountSdkSmsLoginViewModel itself, takes the default path.
        if (modelClass == AccountSdkSmsViewModel.class) {
            return (T) new AccountSdkSmsLoginViewModel(application);
        }
        return super.create(modelClass);
    }
}
