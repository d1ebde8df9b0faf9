package materialserver;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the material download server: a download of a material it holds reports half
 * way, then success; any other id fails. Reports arrive on the main thread.
 */
public class MaterialServer {
    public interface Callback {
        void onProgress(int progress);

        void onDone(boolean success);
    }

    public static final Set<String> held = new HashSet<>();

    static {
        reset();
    }

    public static void reset() {
        held.clear();
        held.add("texture_grain");
        held.add("texture_dust");
        held.add("texture_leak");
    }

    public static void download(String id, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        boolean ok = held.contains(id);
        main.post(() -> {
            if (ok) {
                callback.onProgress(50);
            }
            callback.onDone(ok);
        });
    }
}
