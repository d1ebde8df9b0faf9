/*
 * Reads the mode a screen was started with from its intent's "camera_mode" string extra. A null
 * activity, intent or extra gives photo mode.
 */
package camerautil;

import android.app.Activity;

import com.renvozo.myxj.common.component.camera.simplecamera.CameraModeHelper;

public class CameraModeResolver {
    /** The camera mode the screen was opened in (intent extra "camera_mode"), photo by default. */
    public static CameraModeHelper.ModeEnum getCameraMode(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            String name = activity.getIntent().getStringExtra("camera_mode");
            if (name != null) {
                try {
                    // valueOf needs the exact constant name, such as "MODE_TAKE_PHOTO". Any other
                    // string throws, the exception is swallowed, and the default below is
                    // returned.
                    return CameraModeHelper.ModeEnum.valueOf(name);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return CameraModeHelper.ModeEnum.MODE_TAKE_PHOTO;
    }

    /**
     * Gives the same result as getCameraMode.
     */
    public static CameraModeHelper.ModeEnum getMode(Activity activity) {
        return getCameraMode(activity);
    }
}
