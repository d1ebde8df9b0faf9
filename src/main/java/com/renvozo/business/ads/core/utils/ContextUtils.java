package com.renvozo.business.ads.core.utils;

import android.app.Activity;
import android.content.Context;

public final class ContextUtils {
    /** A context views may still be changed for: not null, and not a finishing or destroyed activity. */
    public static boolean isContextValid(Context context) {
        return context instanceof Activity ? ActivityUtils.isAlive((Activity) context) : context != null;
    }
}
