package androidx.fragment.app;

import android.util.Log;

/** Outlined log helper kept under the name the ad code calls (not part of the fragment library). */
public final class s {
    public static void b(Object value, String first, String second, String tag) {
        Log.d(tag, first + value + second);
    }
}
