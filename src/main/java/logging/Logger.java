package logging;

import android.util.Log;

public final class Logger {
    public static void logConcat(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void log(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void debug(String msg, String value, String tag) {
        Log.d(tag, msg + value);
    }
}
