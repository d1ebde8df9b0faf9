/*
 * Shows a short toast from a string resource, and does nothing when the activity is null.
 */
package apputil;

import android.app.Activity;
import android.widget.Toast;

public class MessageUtil {
    public static void show(int resId, Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
