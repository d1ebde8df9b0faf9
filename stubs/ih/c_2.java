// Stand-in for the ad web SDK (ih), which no registry serves.
// The deep-link intercept: with the intercept switch off the link opens at once; with it on the
// user is asked first and the link opens only on yes.
package ih;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.renvozo.immersive.ad.MtbImmersiveDeepLinkBean;

public final class c_2 {
    public static void a(Context context, MtbImmersiveDeepLinkBean bean, Object callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, bean.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!bean.interceptSwitchOpen) {
            context.startActivity(intent);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(String.valueOf(bean.uri))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> context.startActivity(intent))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
