/*
 * Dismisses the BrightnessDialog it holds when clicked. Mode 0 (the OK button) and mode 1 (the
 * close icon) behave identically.
 */
package app.ui;

import android.view.View;

public final class DialogDismissListener implements android.view.View.OnClickListener {
    public final int mode;
    public final BrightnessDialog dialog;

    public DialogDismissListener(BrightnessDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The mode only records which control was tapped; every value ends in dismiss.
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            default: // 1
                dialog.dismiss();
                break;
        }
    }
}
