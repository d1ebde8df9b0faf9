/*
 * Starts the area-code picker for a result when clicked.
 */
package phonelistener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;

/** Opens the area-code list (request 1000). */
public class AreaCodeClickListener implements View.OnClickListener {
    private final Activity activity;

    public AreaCodeClickListener(Activity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's onActivityResult has to match request code 1000 to read the picked code.
        activity.startActivityForResult(new Intent(activity, AccountSdkMobilePhoneCodeActivity.class), 1000);
    }
}
