package com.renvozo.library.account.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;

/** The base of the account pages' fragments. */
public class AccountSdkFragment extends Fragment {
    protected BaseAccountSdkActivity accountActivity() {
        return (BaseAccountSdkActivity) requireActivity();
    }

    /** The page's SMS flow (the activity's factory picks login or bind). */
    protected AccountSdkSmsViewModel smsViewModel() {
        return new ViewModelProvider(requireActivity()).get(AccountSdkSmsViewModel.class);
    }
}
