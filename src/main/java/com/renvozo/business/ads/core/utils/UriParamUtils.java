package com.renvozo.business.ads.core.utils;

import android.net.Uri;

public final class UriParamUtils {
    /** A query parameter of the uri, or null when the uri or the parameter is missing. */
    public static String getType(Uri uri) {
        return getParam(uri, "type");
    }

    public static String getParam(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
