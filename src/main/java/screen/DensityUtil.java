package screen;

import android.content.res.Resources;

/** dp/sp to pixels with the screen's density. */
public final class DensityUtil {
    public static float spToPx(int sp) {
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
