package storage;

import android.content.Context;

import java.io.File;

public final class CacheDirUtils {
    /** The named folder under the app's cache folder, made if missing; null when it cannot be. */
    public static String getCacheDirPath(Context context, String name) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
