/*
 * Parses a padding string once in obtain; the getters read its four pixel values in top, left,
 * bottom, right order.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import com.renvozo.business.ads.utils.ResourceStringUtils;

/** Parses "top,left,bottom,right" (dp) into pixels; missing or bad values are 0. */
public final class PaddingParser {
    private final int[] px = new int[4];

    private PaddingParser() {
    }

    public static PaddingParser obtain(String paddings) {
        PaddingParser parser = new PaddingParser();
        if (paddings != null) {
            String[] parts = paddings.split(",");
            // Only the first four parts are read, and any missing ones stay 0; e.g. "8,4" gives
            // top 8 dp and left 4 dp in px, with bottom and right 0.
            for (int i = 0; i < 4 && i < parts.length; i++) {
                try {
                    parser.px[i] = ResourceStringUtils.dpToPx(Float.parseFloat(parts[i].trim()));
                } catch (NumberFormatException ignored) {
                    // Only the bad part is zeroed; the others keep their parsed values.
                    parser.px[i] = 0;
                }
            }
        }
        return parser;
    }

    public int getPaddingTop() { return px[0]; }
    public int getPaddingLeft() { return px[1]; }
    public int getPaddingBottom() { return px[2]; }
    public int getPaddingRight() { return px[3]; }

    @Override
    public String toString() {
        return "PaddingParser{top=" + px[0] + ", left=" + px[1] + ", bottom=" + px[2] + ", right=" + px[3] + "}";
    }
}
