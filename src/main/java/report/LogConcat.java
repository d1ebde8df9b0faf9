/*
 * Logs the three parts, joined in order, at debug level under the tag.
 */
package report;

import android.util.Log;

public final class LogConcat {
    public static void log(String first, String value, String last, String tag) {
        Log.d(tag, first + value + last);
    }
}
