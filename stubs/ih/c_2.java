// Stand-in for the ad web SDK (ih), which no registry serves: the deep-link intercept dialog, the
// same job as MTImmersiveAD.openDeepLinkInterceptDialog, which it hands the link to.
package ih;

import android.content.Context;

import com.renvozo.immersive.ad.MTImmersiveAD;
import com.renvozo.immersive.ad.MtbImmersiveDeepLinkBean;

import callback.DeepLinkJumpCallback;

public final class c_2 {
    public static void a(Context context, MtbImmersiveDeepLinkBean bean, DeepLinkJumpCallback callback) {
        MTImmersiveAD.openDeepLinkInterceptDialog(context, bean, callback);
    }
}
