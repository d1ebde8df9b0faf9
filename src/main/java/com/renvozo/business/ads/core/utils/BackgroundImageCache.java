package com.renvozo.business.ads.core.utils;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

/** Background drawables already decoded, by url; the least recently used go first. */
public final class BackgroundImageCache {
    private static final int MAX = 8;
    private final LinkedHashMap<String, Drawable> drawables = new LinkedHashMap<String, Drawable>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
            return size() > MAX;
        }
    };

    public static final class ImageCacheHolder {
        public static final BackgroundImageCache INSTANCE = new BackgroundImageCache();
    }

    public synchronized void put(String url, Drawable drawable) {
        drawables.put(url, drawable);
    }

    /** The cached drawable; a fresh copy when mutable, so callers can change its bounds. */
    public synchronized Drawable getDrawable(String url, boolean mutable) {
        Drawable drawable = drawables.get(url);
        return drawable != null && mutable ? drawable.mutate() : drawable;
    }

    public synchronized void markUsed(String url) {
        drawables.get(url);
    }
}
