package com.alvolia.android.brightness;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.internal.ads.Zc;

import java.lang.reflect.Field;

/** Robolectric keeps static fields between tests: each test starts from the program's first state. */
public final class CleanState {
    public static void reset() throws ReflectiveOperationException {
        // The bus singleton keeps the receivers of earlier tests' services and pages.
        Field bus = LocalBroadcastManager.class.getDeclaredField("mInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity.instance = null;
        BackgroundViewService.isOn = null;
        Zc.inventory.clear();
    }
}
