/*
 * Builds each dialog builder on the Activity given at construction, so the dialogs take that
 * activity's theme and window.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class IDialogViewProviderImpl implements IDialogViewProvider {
    private final Activity activity;

    public IDialogViewProviderImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AlertDialog.Builder newDialogBuilder() {
        return new AlertDialog.Builder(activity);
    }
}
