package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/** Decoded first frames of ad videos, loaded from the download cache. */
public final class FirstFrameCache {
    private static final Map<String, Bitmap> BITMAPS = new HashMap<>();

    private FirstFrameCache() {
    }

    public static synchronized Bitmap getBitmap(String url) {
        return url == null ? null : BITMAPS.get(url);
    }

    /** Decodes the url's cached file into the cache; does nothing when it is not downloaded. */
    public static synchronized void loadBitmap(Context context, String url, String lruType) {
        if (url == null || !AdResourceUtils.isResourceCached(url, lruType)) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(AdResourceUtils.getCachedFile(url, lruType).getPath());
        if (bitmap != null) {
            BITMAPS.put(url, bitmap);
        }
    }

    public static synchronized void remove(String url) {
        BITMAPS.remove(url);
    }
}
