/*
 * Deletes a file, logging a warning instead of throwing when the delete reports failure.
 */
package videofile;

import java.io.File;

import proxylog.ProxyLogger;

/** Deletes cached video files. */
public final class FileDeleter {
    public static void delete(File file) {
        if (!file.delete()) {
            ProxyLogger.warn("delete fail " + file);
        }
    }
}
