/*
 * On a click, copies the area code and phone number from the logoff result page into its verify
 * data and posts them to "/logoff/status". It then shows a long toast with either the server's
 * error message or a text chosen from the returned state.
 */
package logofflistener;

import android.view.View;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;
import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.api.ApiResult;

import java.util.Map;

/** Asks the account server about the deletion of the account on the entered phone, and shows the answer. */
public class QueryClickListener implements View.OnClickListener {
    private final AccountSdkLogoffResultActivity activity;

    public QueryClickListener(AccountSdkLogoffResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The "+" is stripped, so "+86" is sent as "86".
        activity.getVerifyData().phoneCC = activity.tvAreaCode.getText().toString().replace("+", "");
        // Surrounding spaces are trimmed from the number before it is sent.
        activity.getVerifyData().phoneNum = activity.etPhoneNumber.getText().toString().trim();
        // post returns its result directly, and the toast is built from it in the same call.
        ApiResult<Map> result = AccountSdkApi.post("/logoff/status", AccountSdkApi.fields(
                "phone_cc", activity.getVerifyData().phoneCC, "account", activity.getVerifyData().phoneNum), Map.class);
        String answer;
        if (!result.isSuccess()) {
            // On failure, the message comes from the result's meta.
            answer = result.getMeta().msg;
        } else {
            // "deleting" and "active" each map to their own text; any other state, including a
            // missing one, shows the "none" text.
            Object state = result.getResponse().get("state");
            answer = activity.getString("deleting".equals(state) ? R.string.accountsdk_logoff_state_deleting
                    : "active".equals(state) ? R.string.accountsdk_logoff_state_active : R.string.accountsdk_logoff_state_none);
        }
        Toast.makeText(activity, answer, Toast.LENGTH_LONG).show();
    }
}
