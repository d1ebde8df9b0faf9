/*
 * Tells whether shared storage may be written, and shows the dialogs that report a lost storage
 * permission or several lost permissions. Each dialog method builds the dialog, shows it and
 * returns it, so the caller can keep it or dismiss it.
 */
package com.renvozo.aiphoto.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.renvozo.aiphoto.aiphotography.R;
import permissiondialog.PermissionDialog;

/** Storage permission state and the "permission lost" dialogs. */
public final class PermissionUtil {
    private PermissionUtil() {}

    /** From Android 10 on, saving to shared pictures needs no storage permission. */
    public static boolean isStoragePermissionGranted(Context context) {
        // Short-circuits on API 29 and above, so checkSelfPermission runs only on older systems.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionDialog showExtenalStoragePerLostDialog(Activity activity) {
        PermissionDialog dialog = new PermissionDialog(activity, activity.getString(R.string.aiphoto_storage_permission_lost));
        dialog.show();
        return dialog;
    }

    /**
     * Same flow as the storage dialog; only the message resource differs.
     */
    public static PermissionDialog showMultiPerLostDialog(Activity activity) {
        PermissionDialog dialog = new PermissionDialog(activity, activity.getString(R.string.aiphoto_multi_permission_lost));
        dialog.show();
        return dialog;
    }
}
