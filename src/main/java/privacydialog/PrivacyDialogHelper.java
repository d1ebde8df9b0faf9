/*
 * Shows a privacy agreement dialog that has no way out but its two buttons, and passes the answer
 * to a Callback.
 */
package privacydialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.renvozo.myxj.common.util.RegionUtils;
import com.renvozo.sencecamera.R;

import privacy.PrivacyAgreement;

/** Asks for the privacy agreement before the camera runs. */
public class PrivacyDialogHelper {
    /**
     * Receives the user's answer; both buttons here pass fromUser as true.
     */
    public interface Callback {
        void onPrivacyDialogOperate(boolean agreed, boolean fromUser);
    }

    public void show(Activity activity, Callback callback) {
        // setCancelable(false) means back or a tap outside cannot close it without an answer.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.myxj_privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.myxj_privacy_agree, (d, w) -> {
                    // The agreement is saved before the callback runs, so the callback already
                    // sees isAgreed() as true.
                    PrivacyAgreement.setAgreed(true);
                    RegionUtils.setLaunched();
                    callback.onPrivacyDialogOperate(true, true);
                })
                .setNegativeButton(R.string.myxj_privacy_disagree, (d, w) -> {
                    // Declining saves no agreement, but it still marks the app launched, just as
                    // agreeing does.
                    RegionUtils.setLaunched();
                    callback.onPrivacyDialogOperate(false, true);
                })
                .show();
    }
}
