/*
 * Converts dp to pixels by delegating to DensityUtil.dp2px.
 */
package screenutil;

import display.DensityUtil;

public class SizeConverter {
    public static int dpToPx(int dp) {
        return DensityUtil.dp2px(dp);
    }
}
