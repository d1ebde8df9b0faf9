/*
 * Turns a comma-separated position string into pixel offsets and a pixel size for laying out an
 * element; obtain parses it once and the getters read the results.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import android.view.ViewGroup;

import com.renvozo.business.ads.utils.ResourceStringUtils;

/**
 * Parses an element's position "left,top,width,height" (dp) into pixels. Without a usable width or
 * height the element fills its parent (MATCH_PARENT); missing or bad offsets are 0.
 */
public final class LocationParser {
    private int left;
    private int top;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    private LocationParser() {
    }

    public static LocationParser obtain(String position) {
        LocationParser parser = new LocationParser();
        // A null position gives no parts, so every value takes its fallback.
        String[] parts = position == null ? new String[0] : position.split(",");
        parser.left = px(parts, 0, 0);
        parser.top = px(parts, 1, 0);
        parser.width = px(parts, 2, ViewGroup.LayoutParams.MATCH_PARENT);
        parser.height = px(parts, 3, ViewGroup.LayoutParams.MATCH_PARENT);
        return parser;
    }

    private static int px(String[] parts, int index, int fallback) {
        try {
            // Each part is trimmed and converted from dp to px. E.g. "10, ,100" yields left 10 dp
            // in px, top 0 because the blank part fails to parse, width 100 dp in px, and height
            // MATCH_PARENT because part 4 is absent.
            return index < parts.length ? ResourceStringUtils.dpToPx(Float.parseFloat(parts[index].trim())) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
