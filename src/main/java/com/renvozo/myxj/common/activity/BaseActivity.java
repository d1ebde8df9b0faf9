package com.renvozo.myxj.common.activity;

import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.renvozo.myxj.helper.PermissionResultHandler;

/** Base of the camera module's screens. */
public class BaseActivity extends AppCompatActivity {
    private static long sLastProcess;

    /** The pending permission request's result handler (set when the request is shown). */
    private PermissionResultHandler permissionResultHandler;

    /** True when an action was accepted less than interval ms ago; else accepts this one. */
    public static synchronized boolean isProcessing(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (sLastProcess != 0 && now >= sLastProcess && now - sLastProcess < interval) {
            return true;
        }
        sLastProcess = now;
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
