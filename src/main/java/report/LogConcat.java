package report;

import android.util.Log;

public final class LogConcat {
    private LogConcat() {
    }

    public static void log(String prefix, String value, String suffix, String tag) {
        Log.d(tag, prefix + value + suffix);
    }
}
