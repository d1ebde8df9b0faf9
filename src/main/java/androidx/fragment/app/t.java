package androidx.fragment.app;

import android.util.Log;

/** Outlined log helper kept under the name the ad code calls (not part of the fragment library). */
public final class t {
    public static void b(String value, String last, String tag, StringBuilder sb) {
        Log.d(tag, sb.append(value).append(last).toString());
    }
}
