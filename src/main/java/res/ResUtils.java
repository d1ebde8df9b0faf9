/*
 * Resolves a string resource id through the application context.
 */
package res;

import com.renvozo.library.application.BaseApplication;

public class ResUtils {
    public static String getString(int id) {
        return BaseApplication.getApplication().getString(id);
    }
}
