/*
 * Downloads an image URL on one background thread into cache/image_preload, naming the file by the
 * hex form of the URL's hash code. A URL whose file already exists is skipped, and a failed
 * download deletes its file.
 */
package com.renvozo.aiphoto.util;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Image preloading: fetches an image into the cache dir ahead of its page (Glide is not served here). */
public final class GlideLoader {
    private static final GlideLoader INSTANCE = new GlideLoader();
    /**
     * A single thread, so downloads run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static GlideLoader getInstance() { return INSTANCE; }

    public void preload(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) return;
        File dir = new File(context.getCacheDir(), "image_preload");
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (file.exists()) return;
        executor.execute(() -> {
            dir.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } catch (Exception e) {
                // Removes the partial file so that a later exists() check does not treat it as
                // done.
                file.delete();
            }
        });
    }
}
