package gallery;

import android.graphics.Bitmap;

import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device gallery (MediaStore): keeps saved photos and videos as files in the
 * app's own "album" folder, newest first.
 */
public class Gallery {
    public static File albumDir() {
        File dir = new File(BaseApplication.getApplication().getFilesDir(), "album");
        dir.mkdirs();
        return dir;
    }

    /** Saves a photo as JPEG; returns its path, or null when it could not be written. */
    public static synchronized String savePhoto(Bitmap bitmap) {
        File file = new File(albumDir(), "IMG_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies a video into the album; returns the new path, or null when the source is missing. */
    public static synchronized String saveVideo(String source) {
        if (source == null || !new File(source).isFile()) {
            return null;
        }
        File file = new File(albumDir(), "VID_" + System.nanoTime() + ".mp4");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The saved photos, newest first. */
    public static synchronized List<String> photos() {
        File[] files = albumDir().listFiles((d, name) -> name.startsWith("IMG_"));
        List<String> list = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
            for (File f : files) {
                list.add(f.getAbsolutePath());
            }
        }
        return list;
    }
}
