/*
 * Hosts a bare FrameLayout with the fragment_content id and fills it with a child fragment chosen
 * by the shared SMS view model. Phone entry is shown while verifyPhoneData is null and code entry
 * once it holds data. The activity finishes when loginSuccess posts.
 */
package bu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.library.account.R;

import qt.ScreenFragment;
import smsfragment.AccountSdkLoginSmsVerifyFragment;
import smsfragment.VerifyMessageFragment;

/** SMS login in the half-screen panel: phone entry, then code entry once a code went out. */
public class SmsLoginFragment extends ScreenFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.fragment_content);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // LiveData replays its current value on observe, so clearing it first makes the first pass
        // show phone entry instead of code entry left over from an earlier request.
        smsViewModel().verifyPhoneData.setValue(null);
        smsViewModel().verifyPhoneData.observe(getViewLifecycleOwner(), bean ->
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content, bean == null ? new VerifyMessageFragment() : new AccountSdkLoginSmsVerifyFragment())
                        .commitAllowingStateLoss());
        smsViewModel().loginSuccess.observe(getViewLifecycleOwner(), bean -> requireActivity().finish());
    }
}
