/*
 * Sorts a permission request's answer into granted or refused permissions, and calls the target's
 * public methods annotated for the request code. Refused permissions for which Android no longer
 * shows a rationale go to a second list. The lists pick one of three annotation types, and every
 * public method with that annotation and code is invoked by reflection.
 */
package com.renvozo.mtpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.renvozo.mtpermission.listener.PermissionDined;
import com.renvozo.mtpermission.listener.PermissionGranded;
import com.renvozo.mtpermission.listener.PermissionNoShowRationable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands a permission answer to the target's method annotated with the request code: all granted
 * calls @PermissionGranded(); some refused calls @PermissionDined(denied), or, when any refused one
 * may no longer be asked ("don't ask again"), @PermissionNoShowRationable(denied, neverAsk).
 */
public final class MTPermission {
    private MTPermission() {}

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, Object extra, Object target) {
        List<String> denied = new ArrayList<>();
        List<String> neverAsk = new ArrayList<>();
        // Stops at the shorter array, so an unmatched permission without a result is ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            denied.add(permissions[i]);
            // Android reports no rationale for such a permission, so it goes to neverAsk as well
            // as denied.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) neverAsk.add(permissions[i]);
        }
        // An empty permission list calls nothing, not even the granted handler.
        if (permissions.length == 0) return;
        String[] deniedArray = denied.toArray(new String[0]);
        // Example: [CAMERA, AUDIO] with [granted, refused], where AUDIO has no rationale, gives
        // denied and neverAsk of [AUDIO]. The NoShowRationable methods then get ([AUDIO],
        // [AUDIO]).
        if (denied.isEmpty()) {
            call(target, PermissionGranded.class, requestCode);
        } else if (!neverAsk.isEmpty()) {
            call(target, PermissionNoShowRationable.class, requestCode, deniedArray, neverAsk.toArray(new String[0]));
        } else {
            // The cast keeps the array as a single varargs argument. Without it, its strings would
            // spread into separate arguments.
            call(target, PermissionDined.class, requestCode, (Object) deniedArray);
        }
    }

    private static void call(Object target, Class<? extends Annotation> type, int requestCode, Object... args) {
        if (target == null) return;
        // getMethods lists only public methods, inherited ones included. Each match runs, so two
        // annotated methods with the same code both run.
        for (Method method : target.getClass().getMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation == null || code(annotation) != requestCode) continue;
            try {
                method.invoke(target, args);
            } catch (ReflectiveOperationException e) {
                // A reflection failure, including an exception thrown inside the handler, is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Any annotation that is neither granted nor denied is read as PermissionNoShowRationable.
     * call only passes these three types.
     */
    private static int code(Annotation annotation) {
        if (annotation instanceof PermissionGranded) return ((PermissionGranded) annotation).value();
        if (annotation instanceof PermissionDined) return ((PermissionDined) annotation).value();
        return ((PermissionNoShowRationable) annotation).value();
    }
}
