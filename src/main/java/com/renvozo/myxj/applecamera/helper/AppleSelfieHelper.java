/*
 * Shows a panel's before/after compare button only while some value differs from its default.
 * MODE_BEAUTY checks the beauty items; any other mode checks the adjust palettes. init, setup and
 * refresh all just run reset, so callers may use any of them after values change. When the button
 * goes from visible to hidden, the callback receives onHelperDismissed.
 */
package com.renvozo.myxj.applecamera.helper;

import android.view.View;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;
import com.renvozo.meiyancamera.bean.AppleBeautyPaletteBean;
import com.renvozo.myxj.applecamera.model.AppleBeautyManager;
import com.renvozo.myxj.applecamera.model.AppleBeautyModel;
import com.renvozo.sencecamera.R;

/** The before/after button of a panel: shown while something differs from its default. */
public class AppleSelfieHelper {
    public static final int MODE_BEAUTY = 1;
    public static final int MODE_ADJUST = 2;

    public interface AppleSelfieHelperCallback {
        default void onHelperDismissed() {
        }
    }

    private final View compareView;
    /**
     * Any mode value other than MODE_BEAUTY takes the palette branch of isChanged, not only
     * MODE_ADJUST.
     */
    private final int mode;
    private final AppleSelfieHelperCallback callback;

    public AppleSelfieHelper(View root, int mode, AppleSelfieHelperCallback callback) {
        this.compareView = root.findViewById(R.id.iv_selfie_before_after);
        this.mode = mode;
        this.callback = callback;
    }

    public void init() {
        reset();
    }

    public void setup() {
        reset();
    }

    public void refresh() {
        reset();
    }

    public void reset() {
        // A layout without the compare view turns every call into a no-op.
        if (compareView == null) {
            return;
        }
        boolean changed = isChanged();
        // Dismissal fires only on a change from visible to hidden, not on each reset while the
        // button is already hidden.
        if (!changed && compareView.getVisibility() == View.VISIBLE) {
            callback.onHelperDismissed();
        }
        compareView.setVisibility(changed ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isChanged() {
        if (mode == MODE_BEAUTY) {
            for (AppleBeautyItemBean item : AppleBeautyManager.getInstance().getBeautyItems()) {
                if (item.getCurrentValueByMode() != item.getDefaultValueByMode()) {
                    return true;
                }
            }
            return false;
        }
        // paletteList loads the default palettes when its cache is empty, so this check can fill
        // the palettes as a side effect.
        for (AppleBeautyPaletteBean bean : AppleBeautyModel.instance().paletteList()) {
            if (bean.cur_value != bean.def_value) {
                return true;
            }
        }
        return false;
    }
}
