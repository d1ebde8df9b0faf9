/*
 * Shows the no-network text as a short toast on the given activity, and does nothing when the
 * activity is null.
 */
package tips;

import android.app.Activity;
import android.widget.Toast;
import com.renvozo.aiphoto.aiphotography.R;

public final class NoNetworkTips {
    private NoNetworkTips() {}

    public static void show(Activity activity) {
        if (activity == null) return;
        Toast.makeText(activity, R.string.aiphoto_no_network, Toast.LENGTH_SHORT).show();
    }
}
