/*
 * Sorts the requested permissions by their current state and reflectively calls the target's
 * matching annotated public methods. Each call uses one annotation kind, chosen from the combined
 * denial results, so handle belongs after the system has answered the request.
 */
package com.renvozo.myxj.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvozo.mtpermission.listener.PermissionDined;
import com.renvozo.mtpermission.listener.PermissionGranded;
import com.renvozo.mtpermission.listener.PermissionNoShowRationable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the result of a permission request to the target's method annotated with the request's
 * code: @PermissionGranded when all are granted, @PermissionNoShowRationable when a denied one
 * may not be asked again, else @PermissionDined.
 */
public class PermissionResultHandler {
    private final Activity activity;
    private final Object target;
    private final int requestCode;
    private final String[] permissions;

    public PermissionResultHandler(Activity activity, Object target, int requestCode, String[] permissions) {
        this.activity = activity;
        this.target = target;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public void handle() {
        // denied holds each ungranted permission; noShow holds the denied ones for which no
        // rationale may be shown.
        List<String> denied = new ArrayList<>();
        List<String> noShow = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
                // A false answer covers both a permanent denial and a permission that was never
                // requested.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    noShow.add(p);
                }
            }
        }
        String[] deniedArray = denied.toArray(new String[0]);
        // getMethods lists only public methods, inherited ones included. Every method whose
        // annotation value equals the request code is called, not just the first.
        for (Method m : target.getClass().getMethods()) {
            try {
                if (denied.isEmpty()) {
                    PermissionGranded a = m.getAnnotation(PermissionGranded.class);
                    if (a != null && a.value() == requestCode) {
                        // Granted handlers take no arguments, denied handlers take the denied
                        // array, and no-rationale handlers take both arrays. Any other signature
                        // makes invoke throw.
                        m.invoke(target);
                    }
                } else if (!noShow.isEmpty()) {
                    PermissionNoShowRationable a = m.getAnnotation(PermissionNoShowRationable.class);
                    if (a != null && a.value() == requestCode) {
                        m.invoke(target, deniedArray, noShow.toArray(new String[0]));
                    }
                } else {
                    PermissionDined a = m.getAnnotation(PermissionDined.class);
                    if (a != null && a.value() == requestCode) {
                        // The cast passes the array as one argument instead of spreading it as
                        // varargs.
                        m.invoke(target, (Object) deniedArray);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // Access failures, and exceptions thrown by the handler itself, come out as
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }
}
