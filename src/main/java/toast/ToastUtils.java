/*
 * Shows text as a short toast on the application context, so callers need no activity at hand.
 */
package toast;

import android.widget.Toast;
import com.renvozo.library.application.BaseApplication;

public final class ToastUtils {
    private ToastUtils() {}

    public static void toast(String text) {
        Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
