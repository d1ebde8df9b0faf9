/*
 * A builder whose public fields the caller sets before build. Build turns them into an AlertDialog
 * with the message, one positive button and both cancel settings.
 */
package widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** A message with one confirm button. */
public class AccountSdkDialog {
    public static class Builder {
        private final Activity activity;
        public String content;
        public String confirmText;
        public boolean cancelable = true;
        public boolean cancelableOnTouchOutside = true;
        public DialogInterface.OnClickListener clickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AlertDialog build() {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(content).setCancelable(cancelable)
                    .setPositiveButton(confirmText, clickListener).create();
            // Touch-outside cancelling is set on the built dialog, since AlertDialog.Builder has
            // no setter for it.
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            return dialog;
        }
    }
}
