package androidx.exifinterface.media;

/** Outlined log-text helper kept under the name the ad code calls (not part of the exifinterface library). */
public final class b_2 {
    public static StringBuilder a(String s1, String s2, String s3, String s4, String s5) {
        return new StringBuilder(s1).append(s2).append(s3).append(s4).append(s5);
    }
}
