package androidx.concurrent.futures;

/** Outlined log-text helper kept under the name the ad code calls (not part of the futures library). */
public final class c_2 {
    public static StringBuilder a(long value, String first, String second) {
        return new StringBuilder(first).append(value).append(second);
    }
}
