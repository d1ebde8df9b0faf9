// Stand-in for the ad web SDK (gh), which no registry serves.
// The scheme dispatcher: it takes the schemes registered in it and hands them to b.
package gh;

import android.net.Uri;

import java.util.HashSet;

public class a {
    public final HashSet<String> schemes = new HashSet<>();
    public fh.d b = new th.h_2();

    public boolean a(Uri uri) {
        return uri.getScheme() != null && schemes.contains(uri.getScheme());
    }

    public static final class a_2 {
        public static final a a = new a();
    }
}
