/*
 * Exposes AdLog's DEBUG switch as the flag for ad-info logging.
 */
package com.renvozo.business.ads.utils;

public final class AdInfoLog {
    public static final boolean enabled = AdLog.DEBUG;
}
