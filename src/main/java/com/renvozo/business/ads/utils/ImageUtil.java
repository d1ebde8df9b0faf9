package com.renvozo.business.ads.utils;

public final class ImageUtil {
    private ImageUtil() {
    }

    /** An image load refused because the view's page is gone. */
    public static class GlideContextInvalidException extends IllegalStateException {
        public GlideContextInvalidException(String message) {
            super(message);
        }
    }
}
