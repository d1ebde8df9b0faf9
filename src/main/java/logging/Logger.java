package logging;

import android.util.Log;

public final class Logger {
    public static void debug(String msg, String value, String tag) {
        Log.d(tag, msg + value);
    }
}
