package com.renvozo.business.ads.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.renvozo.business.ads.core.AdCoreManager;

import java.io.File;

import imageloader.ImageLoadCallback;

/**
 * The ad's downloaded resources: images the load fetched into BackgroundImageCache, and files in
 * the cache folder of their LRU cache id (cacheDir/mtb_lru_&lt;cacheId&gt;/&lt;hash of the url&gt;).
 */
public final class AdResourceUtils {
    private AdResourceUtils() {
    }

    public static File getCachedFile(String url, String cacheId) {
        File dir = new File(AdCoreManager.getContext().getCacheDir(), "mtb_lru_" + cacheId);
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /** The path of the url's file in its cache folder. */
    public static String getCachedFilePath(String url, String cacheId) {
        return getCachedFile(url, cacheId).getPath();
    }

    /** Downloaded: in the image cache (BackgroundImageCache) or in the url's cache folder. */
    public static boolean isResourceCached(String url, String cacheId) {
        return url != null && (BackgroundImageCache.Holder.INSTANCE.images.containsKey(url)
                || AdCoreManager.getContext() != null && getCachedFile(url, cacheId).isFile());
    }

    /** The downloaded image: from the image cache, else decoded from its file; null when neither has it. */
    public static Bitmap getBitmap(String url, String cacheId) {
        Bitmap bitmap = url == null ? null : BackgroundImageCache.Holder.INSTANCE.images.get(url);
        if (bitmap == null && isResourceCached(url, cacheId)) {
            bitmap = BitmapFactory.decodeFile(getCachedFile(url, cacheId).getPath());
        }
        return bitmap;
    }

    /** Shows the cached image in the view; false when it is missing or unreadable. */
    public static boolean loadImage(android.widget.ImageView view, String url, String cacheId, boolean fromCache, ImageLoadCallback callback) {
        if (url == null || !isResourceCached(url, cacheId)) {
            if (callback != null) {
                callback.catchException(new IllegalStateException("image not downloaded"), url);
            }
            return false;
        }
        Bitmap bitmap = getBitmap(url, cacheId);
        if (bitmap == null) {
            if (callback != null) {
                callback.catchException(new IllegalStateException("undecodable image"), url);
            }
            return false;
        }
        view.setImageBitmap(bitmap);
        if (callback != null) {
            callback.onSuccess(url);
        }
        return true;
    }

    /** Sets the cached image as the view's background; false when it is missing or unreadable. */
    public static boolean loadBackground(View view, String url, String cacheId, boolean fromCache, ImageLoadCallback callback) {
        try {
            Bitmap bitmap = getBitmap(url, cacheId);
            if (bitmap == null) {
                if (callback != null) {
                    callback.catchException(new IllegalStateException("undecodable image"), url);
                }
                return false;
            }
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            if (callback != null) {
                callback.onSuccess(url);
            }
            return true;
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.catchException(e, url);
            }
            return false;
        }
    }
}
