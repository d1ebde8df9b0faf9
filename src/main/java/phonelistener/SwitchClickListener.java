package phonelistener;

import android.view.View;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;

/** The logoff page's switch button: queries by phone are the only kind this build answers, so it says so. */
public class SwitchClickListener implements View.OnClickListener {
    private final AccountSdkLogoffResultActivity activity;

    public SwitchClickListener(AccountSdkLogoffResultActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, R.string.accountsdk_logoff_query_by_phone, Toast.LENGTH_SHORT).show();
    }
}
