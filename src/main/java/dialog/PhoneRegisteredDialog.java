/*
 * Builds a platform AlertDialog from public Builder fields: a title, a message naming the other
 * account and the current one, and positive and negative buttons, each with its listener.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renvozo.library.account.activity.model.AccountBindModel;

/** Says the phone belongs to another account: that account and the current one, with a button and a cancel. */
public class PhoneRegisteredDialog {
    public static class Builder {
        private final Activity activity;
        public String title;
        public String hint;
        public String secondaryText;
        public String cancelText;
        public boolean cancelable = true;
        public DialogInterface.OnClickListener buttonListener;
        public DialogInterface.OnClickListener cancelListener;
        public AccountBindModel.User user;
        public AccountBindModel.User currentUser;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AlertDialog build() {
            // A null user shows as an empty name, so the message still builds.
            String other = user == null ? "" : user.screen_name;
            String current = currentUser == null ? "" : currentUser.screen_name;
            // The message is the hint, a line break, then both names: hint Bound, user A and
            // current B give Bound, a new line, then A / B.
            return new AlertDialog.Builder(activity).setTitle(title)
                    .setMessage(hint + "\n" + other + " / " + current)
                    .setCancelable(cancelable)
                    .setPositiveButton(secondaryText, buttonListener)
                    .setNegativeButton(cancelText, cancelListener)
                    .create();
        }
    }
}
