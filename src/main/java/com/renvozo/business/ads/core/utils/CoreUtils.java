/*
 * Exposes the shared ad log debug switch to the core utilities.
 */
package com.renvozo.business.ads.core.utils;

import com.renvozo.business.ads.utils.AdLog;

public final class CoreUtils {
    public static final boolean DEBUG = AdLog.DEBUG;
}
