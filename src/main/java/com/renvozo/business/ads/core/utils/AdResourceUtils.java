package com.renvozo.business.ads.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileNotFoundException;

import imageload.ImageLoadCallback;

/** Ad resources: images are shown from the file the ad's resource names (downloaded ads are files). */
public final class AdResourceUtils {
    public static void loadImage(ImageView view, String url, int lruType, boolean fit, ImageLoadCallback callback) {
        String path = url != null && url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            callback.catchException(new FileNotFoundException(url), url);
            return;
        }
        view.setScaleType(fit ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
        callback.onSuccess(path);
    }
}
