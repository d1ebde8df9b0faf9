package com.g.gysdk.view;

/** Outlined log-text helper kept under the name the ad code calls. */
public final class d {
    public static StringBuilder a(String first, String second, boolean value) {
        return new StringBuilder(first).append(value).append(second);
    }
}
