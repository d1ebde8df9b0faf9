package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Decoded first frames of ad videos, loaded from the downloaded images (image cache or cache file). */
public final class FirstFrameCache {
    private static final Map<String, Bitmap> BITMAPS = new HashMap<>();

    private FirstFrameCache() {
    }

    public static synchronized Bitmap getBitmap(String url) {
        return url == null ? null : BITMAPS.get(url);
    }

    /** Keeps the url's downloaded image; does nothing when it is not downloaded. */
    public static synchronized void loadBitmap(Context context, String url, String lruType) {
        Bitmap bitmap = AdResourceUtils.getBitmap(url, lruType);
        if (bitmap != null) {
            BITMAPS.put(url, bitmap);
        }
    }

    public static synchronized void remove(String url) {
        BITMAPS.remove(url);
    }
}
