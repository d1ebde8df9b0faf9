package com.renvozo.business.ads.core.utils;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.HashSet;

/** Ad images already decoded, by url; markUsed records which were shown. */
public final class BackgroundImageCache {
    public final HashMap<String, Drawable> drawables = new HashMap<>();
    public final HashSet<String> used = new HashSet<>();

    public Drawable getDrawable(String url, boolean remove) {
        return remove ? drawables.remove(url) : drawables.get(url);
    }

    public void markUsed(String url) {
        used.add(url);
    }

    public static final class Holder {
        public static final BackgroundImageCache INSTANCE = new BackgroundImageCache();
    }
}
