/*
 * Logs the message with the throwable's text added, at error level, along with its stack trace.
 */
package reporting;

import android.util.Log;

public final class ThrowableLogger {
    private ThrowableLogger() {
    }

    /**
     * Appends to the caller's builder, so that builder keeps the throwable text afterward.
     */
    public static void log(Throwable throwable, StringBuilder message, String tag) {
        Log.e(tag, message.append(throwable).toString(), throwable);
    }
}
