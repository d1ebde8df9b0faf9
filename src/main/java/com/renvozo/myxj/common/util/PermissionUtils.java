/*
 * Answers whether storage and camera permissions are currently granted. Storage counts as granted
 * only when PermissionUtil's version-specific list has no denied entry.
 */
package com.renvozo.myxj.common.util;

import android.Manifest;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.renvozo.myxj.util.PermissionUtil;

import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean hasStoragePermission(Context context) {
        return PermissionUtil.getDeniedStoragePermissions(context).isEmpty();
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
