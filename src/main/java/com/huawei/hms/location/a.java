package com.huawei.hms.location;

import android.util.Log;

/** Outlined log helper kept under the name the ad code calls. */
public final class a {
    public static void b(StringBuilder sb, String tag, int value) {
        Log.d(tag, sb.append(value).toString());
    }
}
