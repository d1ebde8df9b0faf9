/*
 * Loads an image URL into an ImageView with Glide. A null or empty URL does nothing, so the view
 * keeps its current image.
 */
package com.renvozo.library.account.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageLoaderUtil {
    private ImageLoaderUtil() {}

    public static void loadImage(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Glide.with(view).load(url).into(view);
    }
}
