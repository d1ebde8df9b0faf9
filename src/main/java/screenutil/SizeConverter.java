package screenutil;

import densityutil.DensityUtil;

public class SizeConverter {
    public static int dpToPx(int dp) {
        return DensityUtil.dp2px(dp);
    }
}
