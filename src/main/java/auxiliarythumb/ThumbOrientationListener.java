/*
 * Reduces each orientation reading to 0 or 180 and acts only when that differs from the activity's
 * stored orientation: it stores the new value and re-rotates the pull-down view through the
 * rotation helper.
 */
package auxiliarythumb;

import android.view.OrientationEventListener;

import com.renvozo.myxj.auxiliaryscreen.activity.AuxiliaryThumbActivity;

/** Follows the device turning upside down and turns the thumbnail page with it. */
public class ThumbOrientationListener extends OrientationEventListener {
    private final AuxiliaryThumbActivity activity;

    public ThumbOrientationListener(AuxiliaryThumbActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Only readings strictly between 90 and 270 count as upside down: 135 gives 180, while 90,
        // 270 and 300 give 0.
        int rounded = (orientation > 90 && orientation < 270) ? 180 : 0;
        if (rounded != activity.getDeviceOrientation()) {
            activity.setDeviceOrientation(rounded);
            if (activity.getRotationHelper() != null) {
                // When the initial rotation is inverted the angle flips: 180 becomes 0, and 0
                // becomes 180.
                activity.getRotationHelper().rotate = activity.getInitRotationInvert() ? 180 - rounded : rounded;
                activity.getRotationHelper().setRotatableViews(activity.getPullDownView());
            }
        }
    }
}
