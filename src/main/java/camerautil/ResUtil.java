/*
 * Static shortcuts that resolve dimension and color ids through the Resources of the
 * BaseApplication instance.
 */
package camerautil;

import com.renvozo.library.application.BaseApplication;

public class ResUtil {
    public static float getDimension(int id) {
        return BaseApplication.getApplication().getResources().getDimension(id);
    }

    public static int getColor(int id) {
        return BaseApplication.getApplication().getResources().getColor(id, null);
    }
}
