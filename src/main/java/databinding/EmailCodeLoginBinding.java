/*
 * Looks up, once in the constructor, the e-mail code login screen's top bar, e-mail and code
 * fields, send-code and login buttons and two text links from an inflated root. The fields are
 * final; findViewById returns null for an id the layout lacks, so any of them can be null. bind is
 * the only way to create it.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

/** Views of the e-mail code login layout. */
public class EmailCodeLoginBinding {
    public final AccountSdkNewTopBar accountsdkLoginTopBar;
    public final AccountSdkClearEditText etEmail;
    public final AccountSdkClearEditText etVerifyCode;
    public final TextView btnSendCode;
    public final TextView btnLogin;
    public final TextView tvSingleToAccount;
    public final TextView tvForgetPassword;

    private EmailCodeLoginBinding(View root) {
        accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        etEmail = root.findViewById(R.id.et_email);
        etVerifyCode = root.findViewById(R.id.et_verify_code);
        btnSendCode = root.findViewById(R.id.btn_send_code);
        btnLogin = root.findViewById(R.id.btn_login);
        tvSingleToAccount = root.findViewById(R.id.tv_single_to_account);
        tvForgetPassword = root.findViewById(R.id.tv_forget_password);
    }

    public static EmailCodeLoginBinding bind(View root) {
        return new EmailCodeLoginBinding(root);
    }
}
