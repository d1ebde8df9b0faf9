/*
 * Collects permissions in a Builder whose activity, request code and callback are public fields.
 * request() passes the permissions to ActivityCompat.requestPermissions, then tells the callback
 * which ones were asked for.
 */
package com.renvozo.aiphoto.privacy;

import android.app.Activity;
import androidx.core.app.ActivityCompat;
import java.util.ArrayList;
import java.util.List;

/** Asks the system for permissions; the activity gets the answer in onRequestPermissionsResult. */
public final class PrivacyPermissionHelper {
    public interface Callback {
        /** Called when the system request has been made. */
        void onRequested(String[] permissions);
    }

    public static final class Builder {
        public Activity activity;
        public int requestCode;
        public Callback callback;
        private final List<String> permissions = new ArrayList<>();

        /**
         * Duplicates are kept, and the list grows with each call.
         */
        public Builder addPermissions(List<String> list) {
            permissions.addAll(list);
            return this;
        }

        public void request() {
            // With no activity or an empty list, nothing is requested and the callback is not
            // called.
            if (activity == null || permissions.isEmpty()) return;
            String[] array = permissions.toArray(new String[0]);
            ActivityCompat.requestPermissions(activity, array, requestCode);
            if (callback != null) callback.onRequested(array);
        }
    }

    private PrivacyPermissionHelper() {}
}
