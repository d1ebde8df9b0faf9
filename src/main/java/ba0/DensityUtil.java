package ba0;

import android.content.res.Resources;

public final class DensityUtil {
    private DensityUtil() {}

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
