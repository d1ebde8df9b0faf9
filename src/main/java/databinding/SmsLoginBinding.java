/*
 * Looks up the SMS login page's slogan background, top bar, slogan container, login button, title
 * and password-login link from an inflated root, keeping the root itself. Of the setters, only
 * setShowPasswordLogin changes a view; the others just store flags for callers to read.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

/** Views of the SMS login layouts (the page and its phone-entry panel) and the layout's switches. */
public class SmsLoginBinding {
    public final View root;
    public final ImageView ivSloganBg;
    public final AccountSdkNewTopBar loginTopBar;
    public final View sloganContainer;
    public final TextView btnLogin;
    public final View titleView;
    public final View passwordLogin;
    /**
     * These three flags start false and are never applied to views here; callers read them to
     * choose what to show.
     */
    public boolean smsLogin;
    public boolean showLoginSession;
    public boolean chineseLanguage;

    private SmsLoginBinding(View root) {
        this.root = root;
        ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        loginTopBar = root.findViewById(R.id.login_top_bar);
        sloganContainer = root.findViewById(R.id.slogan_container);
        btnLogin = root.findViewById(R.id.btn_login);
        titleView = root.findViewById(R.id.title_view);
        passwordLogin = root.findViewById(R.id.tv_password_login);
    }

    public static SmsLoginBinding bind(View root) {
        return new SmsLoginBinding(root);
    }

    public void setSmsLogin(boolean smsLogin) {
        this.smsLogin = smsLogin;
    }

    public void setShowPasswordLogin(boolean show) {
        // Null-checked because the password-login link may be absent from the layout; it is hidden
        // with GONE so it takes no space.
        if (passwordLogin != null) passwordLogin.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowLoginSession(boolean show) {
        showLoginSession = show;
    }

    public void setChineseLanguage(boolean chinese) {
        chineseLanguage = chinese;
    }
}
