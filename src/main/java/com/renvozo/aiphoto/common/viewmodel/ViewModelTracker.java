package com.renvozo.aiphoto.common.viewmodel;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

/** Shows a view model's loading state on the page: the root view takes no touches while it loads. */
public class ViewModelTracker {
    public ViewModelTracker(FragmentActivity activity, Fragment fragment, ViewModel viewModel, View rootView) {
        if (!(viewModel instanceof BaseViewModel) || rootView == null) return;
        ((BaseViewModel) viewModel).getLoading().observe(fragment.getViewLifecycleOwner(),
                loading -> rootView.setEnabled(!Boolean.TRUE.equals(loading)));
    }
}
