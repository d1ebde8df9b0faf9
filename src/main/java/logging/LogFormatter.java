/*
 * Logs a builder's text plus a boolean at debug level; the caller's builder keeps the appended
 * flag.
 */
package logging;

import android.util.Log;

public final class LogFormatter {
    public static void logWithFlag(StringBuilder sb, boolean flag, String tag) {
        Log.d(tag, sb.append(flag).toString());
    }
}
