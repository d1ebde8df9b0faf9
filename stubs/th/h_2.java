// Stand-in for the ad web SDK (th), which no registry serves.
package th;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a deep link in the app that takes it. */
public class h_2 implements fh.d {
    public void a(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
