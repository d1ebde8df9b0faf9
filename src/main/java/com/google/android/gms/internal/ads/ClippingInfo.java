/*
 * Immutable holder of a clip's start, end and default position in microseconds, each instance with
 * its own new ClippingAllocator. UNSET holds -9223372036854775807, which is Long.MIN_VALUE + 1, in
 * all three fields.
 */
package com.google.android.gms.internal.ads;

public final class ClippingInfo {
    public static final ClippingInfo UNSET;
    public final long startUs;
    public final long endUs;
    public final long defaultPositionUs;
    public final ClippingAllocator allocator;

    static {
        ClippingInfo clippingInfo = new ClippingInfo(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L);
        UNSET = clippingInfo;
    }

    public ClippingInfo(long startUs, long endUs, long defaultPositionUs) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.defaultPositionUs = defaultPositionUs;
        this.allocator = new ClippingAllocator();
    }
}
