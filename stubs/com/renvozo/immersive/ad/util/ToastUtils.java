// Stand-in for the ad web SDK (com.renvozo.immersive.ad), which no registry serves.
package com.renvozo.immersive.ad.util;

import android.widget.Toast;

import com.renvozo.immersive.ad.MtbImmersiveConfig;

public final class ToastUtils {
    public static void showToast(String text) {
        Toast.makeText(MtbImmersiveConfig.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
