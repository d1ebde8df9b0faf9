/*
 * Collects a tip dialog's texts, flags and listener in public Builder fields, then build turns
 * them into a platform AlertDialog.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

/** A tip dialog: title, content, sure/cancel buttons (cancel optional) and an optional close. */
public class AccountTipDialog {
    public interface OnButtonClickListener {
        void onSureClick();

        void onCloseClick();

        void onCancelClick();
    }

    public static class Builder {
        private final Activity activity;
        public String title;
        public String content;
        public String sureText;
        public String cancelText;
        /**
         * By default back press and outside touch may cancel the dialog and the cancel button is
         * shown; the close callback starts off.
         */
        public boolean cancelable = true;
        public boolean showCancelButton = true;
        public boolean showCloseButton;
        public OnButtonClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AlertDialog build() {
            // Every button handler checks the listener, so a builder with no listener gives
            // buttons that only dismiss.
            AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setCancelable(cancelable)
                    .setPositiveButton(sureText, (d, w) -> { if (listener != null) listener.onSureClick(); });
            if (showCancelButton) {
                b.setNegativeButton(cancelText, (d, w) -> { if (listener != null) listener.onCancelClick(); });
            }
            if (showCloseButton) {
                // The close callback is tied to cancelling, so it fires on back press or outside
                // touch, and never from those when cancelable is false.
                b.setOnCancelListener(d -> { if (listener != null) listener.onCloseClick(); });
            }
            return b.create();
        }
    }
}
