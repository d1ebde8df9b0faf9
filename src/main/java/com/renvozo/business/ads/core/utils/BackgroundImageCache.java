package com.renvozo.business.ads.core.utils;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adserver.AdServer;

/**
 * The materials of an ad, downloaded before the ad shows (by url): images into this cache, a video
 * or Lottie file into its cache file (AdResourceUtils.getCachedFile). preload and fetchBitmap
 * download on the SDK's load threads and answer on the main thread: success once every one is here.
 */
public final class BackgroundImageCache {
    public static final boolean DEBUG = AdLog.DEBUG;
    public final Map<String, Bitmap> images = new ConcurrentHashMap<>();

    public static final class Holder {
        public static final BackgroundImageCache INSTANCE = new BackgroundImageCache();
    }

    /** The same cache, under the name the load callbacks use. */
    public static final class ImageCacheHolder {
        public static final BackgroundImageCache INSTANCE = Holder.INSTANCE;
    }

    public interface PreloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * The ad's materials by url, true for one read from its cache file: a Lottie thumb, or a video (one
     * played while it downloads streams from its url, except in a cycle splash, which reads every video
     * from its file); false for an image.
     */
    private static Map<String, Boolean> materials(AdDataBean ad) {
        Map<String, Boolean> materials = new LinkedHashMap<>();
        if (ad != null && ad.render_info != null && ad.render_info.elements != null) {
            for (ElementsBean element : ad.render_info.elements) {
                if (element == null) {
                    continue;
                }
                boolean video = element.element_type == ElementsBean.TYPE_VIDEO || element.element_type == ElementsBean.TYPE_VIDEO_SCROLL;
                boolean streamed = video && element.play_while_download && !element.cycle_splash;
                for (String url : new String[]{streamed ? null : element.resource, element.bg_img, element.video_first_img}) {
                    if (url != null && !url.isEmpty()) {
                        materials.put(url, url.equals(element.resource) && (video || element.isSlideUnlockLottie()));
                    }
                }
            }
        }
        return materials;
    }

    public void preload(AdDataBean ad, String lruType, PreloadCallback callback) {
        Map<String, Boolean> materials = materials(ad);
        AdSessionPool.getExecutor().execute(() -> {
            boolean ok = true;
            for (Map.Entry<String, Boolean> material : materials.entrySet()) {
                String url = material.getKey();
                if (material.getValue()) {
                    ok &= fetchFile(url, AdResourceUtils.getCachedFile(url, lruType));
                } else if (!images.containsKey(url)) {
                    Bitmap bitmap = AdServer.INSTANCE.image(url);
                    if (bitmap == null) {
                        ok = false;
                    } else {
                        images.put(url, bitmap);
                    }
                }
            }
            final boolean success = ok;
            ResourceStringUtils.runOnMainThread(() -> {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            });
        });
    }

    /** Writes the url's material into its cache file unless it is there; false when the server has none. */
    private static boolean fetchFile(String url, File file) {
        if (file.isFile()) {
            return true;
        }
        byte[] bytes = AdServer.INSTANCE.material(url);
        if (bytes == null) {
            return false;
        }
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), bytes);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    public void fetchBitmap(AdDataBean ad, String lruType, PreloadCallback callback) {
        preload(ad, lruType, callback);
    }

    /** The downloaded image as a drawable; null when it is not here. */
    public android.graphics.drawable.Drawable getDrawable(String url, boolean mutable) {
        Bitmap bitmap = url == null ? null : images.get(url);
        return bitmap == null ? null : new android.graphics.drawable.BitmapDrawable(android.content.res.Resources.getSystem(), bitmap);
    }

    /** Keeps the url's image for the ad now showing (the cache drops nothing on its own). */
    public void markUsed(String url) {
    }
}
