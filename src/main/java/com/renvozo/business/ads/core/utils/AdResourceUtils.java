package com.renvozo.business.ads.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.renvozo.business.ads.core.AdCoreManager;

import java.io.File;

import imageloader.ImageLoadCallback;

/**
 * The ad's downloaded resources: each url sits in the cache folder of its LRU cache id
 * (cacheDir/mtb_lru_&lt;cacheId&gt;/&lt;hash of the url&gt;).
 */
public final class AdResourceUtils {
    private AdResourceUtils() {
    }

    public static File getCachedFile(String url, String cacheId) {
        File dir = new File(AdCoreManager.getContext().getCacheDir(), "mtb_lru_" + cacheId);
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    public static boolean isResourceCached(String url, String cacheId) {
        return url != null && AdCoreManager.getContext() != null && getCachedFile(url, cacheId).isFile();
    }

    /** Shows the cached image in the view; false when it is missing or unreadable. */
    public static boolean loadImage(android.widget.ImageView view, String url, String cacheId, boolean fromCache, ImageLoadCallback callback) {
        if (url == null || !isResourceCached(url, cacheId)) {
            if (callback != null) {
                callback.catchException(new IllegalStateException("image not downloaded"), url);
            }
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(getCachedFile(url, cacheId).getPath());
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
            Bitmap bitmap = BitmapFactory.decodeFile(getCachedFile(url, cacheId).getPath());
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
