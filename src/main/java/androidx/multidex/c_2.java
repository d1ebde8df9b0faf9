package androidx.multidex;

import android.util.Log;

/** Outlined log helper kept under the name the ad code calls (not part of the multidex library). */
public final class c_2 {
    public static void b(long value, String tag, StringBuilder sb) {
        Log.d(tag, sb.append(value).toString());
    }
}
