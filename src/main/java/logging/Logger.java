/*
 * Static logging helpers over android.util.Log. Three methods log a message with a value appended
 * under the caller's tag; the others use the fixed "Logger" tag.
 */
package logging;

import android.util.Log;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

public final class Logger {
    private static final String TAG = "Logger";

    public static void logConcat(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void log(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void debug(String msg, String value, String tag) {
        Log.d(tag, msg + value);
    }

    public static void i(String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.i(TAG, String.valueOf(msg));
    }

    /** Logs and shows the message as a toast (test builds). */
    public static void debugToast(String msg) {
        Log.d(TAG, String.valueOf(msg));
        // The toast uses the application context and needs a thread with a Looper, normally the
        // main thread.
        Toast.makeText(BaseApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
