package com.renvozo.myxj.common.activity;

import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.renvozo.myxj.helper.PermissionResultHandler;

/** Base of the camera module's screens. */
public class BaseActivity extends AppCompatActivity {
    /** The last accepted action of each call form: [0] isProcessing(long), [1] isProcessing(int). */
    private static final long[] sLastProcess = new long[2];

    /** The pending permission request's result handler (set when the request is shown). */
    private PermissionResultHandler permissionResultHandler;

    /** True when an action was accepted less than interval ms ago; else accepts this one. */
    public static boolean isProcessing(long interval) {
        return isProcessing(interval, 0);
    }

    /** The same, on a debounce of its own (a key press and the capture it starts each pass one). */
    public static boolean isProcessing(int interval) {
        return isProcessing(interval, 1);
    }

    private static synchronized boolean isProcessing(long interval, int form) {
        long now = SystemClock.elapsedRealtime();
        if (sLastProcess[form] != 0 && now >= sLastProcess[form] && now - sLastProcess[form] < interval) {
            return true;
        }
        sLastProcess[form] = now;
        return false;
    }

    public PermissionResultHandler getPermissionResultHandler() {
        return permissionResultHandler;
    }

    public void setPermissionResultHandler(PermissionResultHandler handler) {
        permissionResultHandler = handler;
    }

    /**
     * The display the screen shows on; through AppCompat's configuration-wrapped context the
     * platform call may not know it, the window manager does.
     */
    @Override
    public Display getDisplay() {
        try {
            return super.getDisplay();
        } catch (UnsupportedOperationException e) {
            return getWindowManager().getDefaultDisplay();
        }
    }

    public void setKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
