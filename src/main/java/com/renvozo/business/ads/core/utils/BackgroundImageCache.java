package com.renvozo.business.ads.core.utils;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adserver.AdServer;

/**
 * The images of an ad, downloaded before the ad shows (by url). preload and fetchBitmap download
 * on the SDK's load threads and answer on the main thread: success once every image is here.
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

    private static List<String> urls(AdDataBean ad) {
        List<String> urls = new ArrayList<>();
        if (ad != null && ad.render_info != null && ad.render_info.elements != null) {
            for (ElementsBean element : ad.render_info.elements) {
                if (element == null) {
                    continue;
                }
                for (String url : new String[]{element.resource, element.bg_img, element.video_first_img}) {
                    if (url != null && !url.isEmpty()) {
                        urls.add(url);
                    }
                }
            }
        }
        return urls;
    }

    public void preload(AdDataBean ad, String lruType, PreloadCallback callback) {
        List<String> urls = urls(ad);
        AdSessionPool.getExecutor().execute(() -> {
            boolean ok = true;
            for (String url : urls) {
                if (!images.containsKey(url)) {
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
