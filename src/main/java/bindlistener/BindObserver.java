/*
 * Passes each non-null verify-phone value posted to the observed LiveData to the activity's
 * switchContentFragment; a null value leaves the page as it is.
 */
package bindlistener;

import androidx.lifecycle.Observer;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

/** Moves the bind page to code entry once a code went out. */
public class BindObserver implements Observer<AccountSdkVerifyPhoneDataBean> {
    private final AccountSdkBindActivity activity;

    public BindObserver(AccountSdkBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AccountSdkVerifyPhoneDataBean bean) {
        if (bean != null) {
            activity.switchContentFragment(bean);
        }
    }
}
