package camerahelper;

import android.app.Activity;

import com.renvozo.myxj.applecamera.effect.AppleEffectHelper;

public class ActivityHelper {
    /** The Apple-mode camera screen, which owns the effect helper. */
    public interface AppleCameraHost {
        AppleEffectHelper getEffectHelper();
    }

    public static AppleCameraHost getAppleCameraHost(Activity activity) {
        return activity instanceof AppleCameraHost ? (AppleCameraHost) activity : null;
    }
}
