/*
 * Picks the storage permissions for the running Android version, and reports which of them are not
 * granted or whether a name is one of them.
 */
package com.renvozo.myxj.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /** The storage permissions of this Android version. */
    static String[] storagePermissions() {
        // API 33 and up use the per-media read permissions; older versions use external-storage
        // read and write.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static List<String> getDeniedStoragePermissions(Context context) {
        List<String> denied = new ArrayList<>();
        for (String p : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /**
     * Compares only against the current version's set, so an old-style storage permission returns
     * false on API 33 and up.
     */
    public static boolean isStoragePermission(String permission) {
        for (String p : storagePermissions()) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }
}
