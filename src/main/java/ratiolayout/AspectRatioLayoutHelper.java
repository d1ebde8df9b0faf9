package ratiolayout;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater;

import display.DensityUtil;

public class AspectRatioLayoutHelper {
    /** Bottom margin of the seek bar box above the panel, in px. */
    public static int defaultConfig() {
        return DensityUtil.dp2px(8f);
    }

    public static int getBottomMargin() {
        return defaultConfig();
    }

    /** Places the seek bar box above the panel; at full screen it overlaps the preview a bit more. */
    public static void adjustLayout(CameraDelegater.AspectRatioEnum ratio, View seekBarBox, ViewGroup parent, int bottomMargin) {
        if (seekBarBox.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) seekBarBox.getLayoutParams();
            lp.bottomMargin = ratio == CameraDelegater.AspectRatioEnum.FULL_SCREEN ? bottomMargin * 2 : bottomMargin;
            seekBarBox.setLayoutParams(lp);
        }
    }
}
