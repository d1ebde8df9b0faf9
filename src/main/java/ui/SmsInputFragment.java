/*
 * Inflates the phone-entry layout and prefills area code and number from the shared SMS view
 * model. When that model is not in SMS login mode, the title and the password-login link are
 * hidden. The login button passes the trimmed number and the area code without its plus to the
 * view model, which reports the request and submits it. A picked area code comes back through
 * onActivityResult with request code 17 and replaces the one shown.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.fragment.AccountSdkFragment;
import com.renvozo.library.account.util.AccountSdkConfigurationUtil;
import com.renvozo.library.account.util.login.LoginUtils;

import databinding.SmsLoginBinding;

/** Phone entry of the SMS flow: area code, number, and the button that asks for the code. */
public class SmsInputFragment extends AccountSdkFragment {
    protected TextView areaCode;
    protected EditText phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_sms_input_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AccountSdkSmsViewModel vm = smsViewModel();
        // Both page flags are set before bindView further down is called with this view.
        vm.isPhoneInputPage = true;
        vm.verifyMode = 1;
        areaCode = view.findViewById(R.id.tv_area_code);
        phone = view.findViewById(R.id.et_phone);
        String cc = AccountSdkConfigurationUtil.defaultAreaCode;
        // The saved area code is used only when non-empty, and the saved number is restored only
        // together with it; otherwise the configured default code applies and the field stays as
        // inflated.
        if (vm.phoneExtra != null && vm.phoneExtra.areaCode != null && !vm.phoneExtra.areaCode.isEmpty()) {
            cc = vm.phoneExtra.areaCode;
            phone.setText(vm.phoneExtra.phoneNumber);
        }
        setAreaCode(cc);
        if (!vm.isSmsLoginMode()) {
            view.findViewById(R.id.title_view).setVisibility(View.GONE);
            view.findViewById(R.id.tv_password_login).setVisibility(View.GONE);
        }
        vm.bindView(accountActivity(), SmsLoginBinding.bind(view));
        // The listener is set even when the link was hidden just above, where it cannot be tapped.
        view.findViewById(R.id.tv_password_login).setOnClickListener(v -> startActivity(
                new Intent(requireContext(), com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity.class)
                        .putExtra("login_session", vm.accountLoginSession)));
        areaCode.setOnClickListener(v -> vm.onAreaCodeClick(accountActivity(), this));
        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            // The label always holds the code behind a plus from setAreaCode, so removing the plus
            // gives back the bare code, e.g. "+1" becomes "1".
            String code = areaCode.getText().toString().replace("+", "");
            vm.onPhoneChanged(code, number);
            vm.reportGetSmsCode();
            // The result callback does nothing here.
            vm.onPhoneSubmit(accountActivity(), code, number, success -> { });
        });
    }

    /**
     * Every area-code change goes through here, so the label and the phone field's rule for that
     * code stay in step.
     */
    private void setAreaCode(String code) {
        areaCode.setText("+" + code);
        LoginUtils.applyAreaCode(phone, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the bean's type are checked, so other results and a missing or
        // foreign extra leave the code unchanged.
        if (requestCode == 17 && data != null && data.getSerializableExtra("MOBILE_CODE_BEAN") instanceof AccountSdkMobileCodeBean) {
            setAreaCode(((AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN")).code);
        }
    }
}
