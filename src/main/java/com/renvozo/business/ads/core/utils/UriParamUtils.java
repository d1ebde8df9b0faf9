package com.renvozo.business.ads.core.utils;

import android.net.Uri;

public final class UriParamUtils {
    /** A query parameter of the uri, or null when the uri or the parameter is missing. */
    public static String getType(Uri uri) {
        return getParam(uri, "type");
    }

    /** The link's jump type (its type parameter as a number); 0 when it has none. */
    public static int getJumpType(Uri uri) {
        try {
            return Integer.parseInt(getType(uri));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getParam(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
