/*
 * Writes a debug log line: the message followed by the params' string form.
 */
package com.renvozo.business.ads.core.agent;

import android.util.Log;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

public final class ParamsLogger {
    public static void log(SyncLoadParams params, String msg, String tag) {
        // String.valueOf turns a null tag into "null".
        Log.d(String.valueOf(tag), msg + params);
    }
}
