/*
 * Looks up the nine views of the SSO welcome layout once, by id, and keeps them as final fields,
 * so callers reach each view without searching the tree again.
 */
package nu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

/** Views of the SSO welcome layout. */
public class AccountSdkLoginSsoBinding {
    public final AccountSdkNewTopBar accountsdkLoginTopBar;
    public final ImageView ivSloganBg;
    public final ImageView ivLogo;
    public final View llyContent;
    public final TextView tvSubTitle;
    public final ImageView ivIcon;
    public final TextView tvName;
    public final TextView btnLoginSso;
    public final TextView tvLoginSwitch;

    /**
     * findViewById returns null for an id the root lacks, and nothing here checks, so a layout
     * without one of these views only fails when that field is first used.
     */
    private AccountSdkLoginSsoBinding(View root) {
        accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        ivLogo = root.findViewById(R.id.iv_logo);
        llyContent = root.findViewById(R.id.lly_content);
        tvSubTitle = root.findViewById(R.id.tv_sub_title);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvName = root.findViewById(R.id.tv_name);
        btnLoginSso = root.findViewById(R.id.btn_login_sso);
        tvLoginSwitch = root.findViewById(R.id.tv_login_switch);
    }

    /**
     * The only way to build a binding; root should already hold the inflated SSO layout.
     */
    public static AccountSdkLoginSsoBinding bind(View root) {
        return new AccountSdkLoginSsoBinding(root);
    }
}
