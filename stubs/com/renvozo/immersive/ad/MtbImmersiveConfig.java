// Stand-in for the ad web SDK (com.renvozo.immersive.ad), which no registry serves.
// The SDK's application is the running app's.
package com.renvozo.immersive.ad;

import android.app.ActivityThread;
import android.app.Application;

public final class MtbImmersiveConfig {
    public static Application getApplication() {
        return ActivityThread.currentApplication();
    }
}
