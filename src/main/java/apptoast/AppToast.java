package apptoast;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the ad SDK. */
public final class AppToast {
    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
