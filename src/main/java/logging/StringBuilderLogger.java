/*
 * Logs a builder's text with a value appended at debug level; the caller's builder keeps the
 * appended value.
 */
package logging;

import android.util.Log;

public final class StringBuilderLogger {
    private StringBuilderLogger() {
    }

    public static void log(StringBuilder message, Object value, String tag) {
        Log.d(tag, message.append(value).toString());
    }
}
