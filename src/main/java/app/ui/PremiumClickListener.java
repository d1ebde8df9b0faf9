/*
 * Handles taps on the premium dialog's three controls by mode. Modes 0 and 1 only dismiss the
 * dialog, and any other value opens PremiumActivity before dismissing.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alvolia.android.brightness.PremiumActivity;

public final class PremiumClickListener implements View.OnClickListener {
    public final int mode;
    public final BrightnessDialog dialog;

    public PremiumClickListener(BrightnessDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int i = this.mode;
        Dialog dialog = this.dialog;
        switch (i) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            default:
                // The premium screen is started from the dialog's context first. The dialog is
                // then dismissed so it is not left open behind that screen.
                dialog.getContext().startActivity(new Intent(dialog.getContext(), PremiumActivity.class));
                dialog.dismiss();
                return;
        }
    }
}
