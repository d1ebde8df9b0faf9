/*
 * Builds the reset confirm dialog when invoked, against the fragment's context. Confirming resets
 * the palettes, applies the effect again, rebinds the seek bar to the current bean and reports the
 * reset with the stored type.
 */
package resetdialog;

import com.renvozo.myxj.applecamera.fragment.AppleAdjustItemFragment;
import com.renvozo.myxj.applecamera.model.AppleBeautyModel;
import com.renvozo.myxj.common.widget.dialog.ResetConfirmDialog;

import eventreport.AdjustEventReporter;
import kotlin.jvm.functions.Function0;

/** Builds the adjust panel's reset dialog: confirm sets every palette back to its default. */
public class ResetDialogInitializer implements Function0<ResetConfirmDialog> {
    private final AppleAdjustItemFragment fragment;
    private final int type;

    public ResetDialogInitializer(AppleAdjustItemFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public ResetConfirmDialog invoke() {
        // requireContext throws when the fragment is not attached, so invoke must run while it is.
        return new ResetConfirmDialog(fragment.requireContext(), () -> {
            AppleBeautyModel.instance().resetPalettes();
            // Runs after the reset, so the effect and the seek bar both read the default values.
            fragment.getPresenter().applyEffect();
            fragment.bindSeekBar(AppleBeautyModel.instance().getCurrentBean(), true);
            AdjustEventReporter.reportAdjust(type, true);
        });
    }
}
