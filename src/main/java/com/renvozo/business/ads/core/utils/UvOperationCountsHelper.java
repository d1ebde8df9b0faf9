/*
 * Keeps hot-start times in seconds in a shared list with the oldest first. It can drop entries
 * older than one day and save the list to the SDK's preferences as a comma-joined string.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.utils.AdLog;

import java.util.LinkedList;

/** Hot-start times of the last 24 hours (seconds, at most 10), kept in the SDK's preferences. */
public final class UvOperationCountsHelper {
    public static final boolean DEBUG = AdLog.DEBUG;
    /**
     * 24 × 60 × 60 = 86400 seconds.
     */
    public static final long WINDOW_SECONDS = 24 * 60 * 60;
    public static final LinkedList<Long> hotStartTimestamps = new LinkedList<>();
    /** Counts derived from the list; dropped whenever the list changes. */
    public static volatile int[] cachedCounts;

    public static void trimExpired(long nowSeconds) {
        // Stops at the first entry still inside the window, so this relies on ascending order.
        // With now = 100000, a first entry of 10000 is 90000 old and is removed. An entry exactly
        // 86400 old stays.
        while (!hotStartTimestamps.isEmpty() && nowSeconds - hotStartTimestamps.getFirst() > WINDOW_SECONDS) {
            hotStartTimestamps.removeFirst();
            // Any removal makes the derived counts stale.
            cachedCounts = null;
        }
    }

    public static void persist() {
        Context context = AdCoreManager.getContext();
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The list is locked only while the string is built, and the write to preferences happens
        // outside the lock.
        synchronized (hotStartTimestamps) {
            for (Long ts : hotStartTimestamps) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(ts);
            }
        }
        // For example, entries 100 and 200 are stored as "100,200", and an empty list stores an
        // empty string. apply writes in the background.
        context.getSharedPreferences("sp_default_table", Context.MODE_PRIVATE).edit()
                .putString("hot_start_ts", sb.toString()).apply();
    }
}
