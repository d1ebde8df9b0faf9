package com.renvozo.myxj.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.renvozo.myxj.common.widget.dialog.ResetConfirmDialog;
import com.renvozo.sencecamera.R;

public class DialogUtil {
    /**
     * Shows the dialog that explains a denied permission (type 3: storage) and whose confirm
     * opens the app's settings page; returns it so the caller can reuse it.
     */
    public static ResetConfirmDialog showPermissionDialog(int type, Activity activity, int from) {
        ResetConfirmDialog dialog = new ResetConfirmDialog(activity, () -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        });
        dialog.setMessage(activity.getString(type == 3 ? R.string.myxj_permission_storage_denied : R.string.myxj_permission_denied));
        dialog.show();
        return dialog;
    }
}
