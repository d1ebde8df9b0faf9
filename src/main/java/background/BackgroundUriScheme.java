package background;

import java.util.HashSet;
import java.util.Set;

/** Schemes that may keep working in the background (set by the app's config). */
public class BackgroundUriScheme {
    public static final Set<String> supported = new HashSet<>();

    public static boolean isSupport(String scheme) {
        return supported.contains(scheme);
    }
}
