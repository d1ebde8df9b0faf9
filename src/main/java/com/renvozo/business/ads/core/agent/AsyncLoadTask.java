/*
 * Holds only a debug flag, copied from AdLog.DEBUG at class load.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.utils.AdLog;

public final class AsyncLoadTask {
    public static final boolean DEBUG = AdLog.DEBUG;
}
