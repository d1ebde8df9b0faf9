package immersive;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Full-screen (immersive) windows for the ad pages. */
public final class ImmersiveHelper {
    /** Whether a cached splash (a cached third-party ad) may be shown on the splash page. */
    public static boolean cacheSplashEnabled = true;

    public static void setImmersive(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void apply(Activity activity) {
        setImmersive(activity);
    }

    public static boolean isCacheSplashEnabled() {
        return cacheSplashEnabled;
    }
}
