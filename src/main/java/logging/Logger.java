package logging;

import android.util.Log;

/** Debug log of a message followed by a value. */
public final class Logger {
    private Logger() {
    }

    public static void logConcat(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void log(String message, String value, String tag) {
        Log.d(tag, message + value);
    }
}
