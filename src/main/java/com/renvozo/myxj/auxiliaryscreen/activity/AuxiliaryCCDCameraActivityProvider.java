/*
 * Binds the shared widget delegate to the CCD camera activity and adds nothing of its own.
 */
package com.renvozo.myxj.auxiliaryscreen.activity;

import com.renvozo.myxj.widget.WidgetDelegateImpl;

/** The CCD screen's shared widgets. */
public class AuxiliaryCCDCameraActivityProvider extends WidgetDelegateImpl {
    public AuxiliaryCCDCameraActivityProvider(AuxiliaryCCDCameraActivity activity) {
        super(activity);
    }
}
