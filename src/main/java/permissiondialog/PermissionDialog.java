/*
 * Builds one AlertDialog at construction and exposes isShowing, show and dismiss on it. The
 * positive button opens the system app-details settings page of this package; the negative button
 * only closes.
 */
package permissiondialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Tells that a permission was refused and offers the app's settings page. */
public class PermissionDialog {
    private final AlertDialog dialog;

    public PermissionDialog(Activity activity, String message) {
        // Built once here, so the same dialog can be shown again after dismiss. The settings
        // intent is addressed by a package URI made from the activity's own package name.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public boolean isShowing() { return dialog.isShowing(); }

    public void show() { dialog.show(); }

    public void dismiss() { dialog.dismiss(); }
}
