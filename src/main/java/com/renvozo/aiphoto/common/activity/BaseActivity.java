package com.renvozo.aiphoto.common.activity;

import android.os.SystemClock;
import androidx.appcompat.app.AppCompatActivity;

/** Base of the module's pages: a service lookup for its fragments, and the double-tap guard. */
public class BaseActivity extends AppCompatActivity {
    private static long lastClickTime;

    /** The page's implementation of a service type, or null. */
    public Object provideImpl(Class<?> clazz) {
        return null;
    }

    /** True when the previous click was less than interval ms ago. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) return true;
        lastClickTime = now;
        return false;
    }
}
