package androidx.fragment.app;

/** Outlined error-log helper kept under the name the ad code calls (not part of the fragment library). */
public final class o_2 {
    public static void c(String tag, StringBuilder sb, Throwable t) {
        android.util.Log.e(tag, sb.append(t).toString());
    }
}
