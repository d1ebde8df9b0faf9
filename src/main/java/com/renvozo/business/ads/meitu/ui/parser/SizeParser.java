/*
 * Reads a width and height pair as plain integers, with no dp conversion, unlike the other
 * parsers.
 */
package com.renvozo.business.ads.meitu.ui.parser;

/** Parses "width,height"; a missing or bad size is 0 x 0. */
public final class SizeParser {
    private int width;
    private int height;

    private SizeParser() {
    }

    public static SizeParser obtain(String size) {
        SizeParser parser = new SizeParser();
        if (size != null) {
            String[] parts = size.split(",");
            // Needs exactly two parts: "1,2,3" or "5" leaves 0 x 0.
            if (parts.length == 2) {
                try {
                    parser.width = Integer.parseInt(parts[0].trim());
                    parser.height = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException e) {
                    // Both values are reset, so a good width with a bad height still gives 0 x 0.
                    parser.width = 0;
                    parser.height = 0;
                }
            }
        }
        return parser;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    @Override
    public String toString() {
        return "SizeParser{" + width + "x" + height + "}";
    }
}
