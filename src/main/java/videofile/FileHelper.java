package videofile;

import java.io.File;

/** Cached video files. */
public final class FileHelper {
    /** Makes the file's folder. */
    public static void prepare(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }
}
