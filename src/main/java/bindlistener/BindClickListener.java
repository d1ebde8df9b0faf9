package bindlistener;

import android.view.View;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.common.enums.BindUIMode;

/** The bind page's back, close and "ignore" buttons: leave binding as a skip, not as a back press. */
public class BindClickListener implements View.OnClickListener {
    private final AccountSdkBindActivity activity;
    private final BindUIMode mode;

    public BindClickListener(AccountSdkBindActivity activity, BindUIMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        activity.handleBackPress(false);
    }
}
