package com.renvozo.business.ads.utils;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.bean.AdBitmap;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Cuts the centre of the bitmap to the width:height ratio asked, scaled to that size when
     * scale is true. Returns null when a size is not positive.
     */
    public static AdBitmap cropBitmap(Bitmap source, int width, int height, boolean scale) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        float ratio = width / (float) height;
        int cropWidth = source.getWidth();
        int cropHeight = Math.round(cropWidth / ratio);
        if (cropHeight > source.getHeight()) {
            cropHeight = source.getHeight();
            cropWidth = Math.round(cropHeight * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2, (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return new AdBitmap(scale ? Bitmap.createScaledBitmap(cropped, width, height, true) : cropped);
    }
}
