/*
 * The SMS flow's code-entry screen, driven by the SMS view model. Typed text goes into inputCode,
 * and a full six-character code can submit itself. The buttons submit, resend, or request a voice
 * code. errorMessage is mirrored into the error label.
 */
package smsfragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;
import com.renvozo.library.account.fragment.AccountSdkFragment;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

import databinding.SmsVerifyLayoutBinding;

/** Code entry of the SMS flow: the code, submit, resend and voice code; errors show under the code. */
public class AccountSdkLoginSmsVerifyFragment extends AccountSdkFragment {
    private static final int CODE_LENGTH = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_sms_verify_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AccountSdkSmsViewModel vm = smsViewModel();
        // Tells the view model that the phone-entry page is no longer the one showing.
        vm.isPhoneInputPage = false;
        EditText code = view.findViewById(R.id.et_verify_code);
        TextView error = view.findViewById(R.id.tv_error);
        vm.setupUnavailableLink(accountActivity(), SmsVerifyLayoutBinding.bind(view));
        // Clearing the error before observing stops a stale error from showing, because LiveData
        // hands a new observer its current value.
        vm.errorMessage.setValue(null);
        vm.errorMessage.observe(getViewLifecycleOwner(), msg -> {
            error.setText(msg);
            // A null message hides the label, and any text shows it.
            error.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        });
        code.addTextChangedListener(new AccountSdkClearEditText.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                vm.inputCode.setValue(editable.toString());
                // Auto-submit fires only when the view model allows it and exactly six characters
                // are typed; for example, typing the sixth digit submits, but a seventh does not.
                if (vm.isValidateOnInput() && editable.length() == CODE_LENGTH) {
                    vm.reportVerifyAction(requireActivity(), true);
                    vm.onVerifyCodeSubmit(accountActivity(), editable.toString(), false, success -> { });
                }
            }
        });
        view.findViewById(R.id.btn_verify).setOnClickListener(v -> {
            vm.reportVerifyAction(requireActivity(), false);
            // The button path reports a manual submit (false) and trims the text, while
            // auto-submit reports true and passes false as the third argument.
            vm.onVerifyCodeSubmit(accountActivity(), code.getText().toString().trim(), true, success -> { });
        });
        view.findViewById(R.id.btn_resend).setOnClickListener(v -> vm.onResendCode(accountActivity()));
        view.findViewById(R.id.btn_voice).setOnClickListener(v -> vm.onVoiceCodeRequest(accountActivity()));
    }
}
