package com.renvozo.business.ads.core;

import com.renvozo.business.ads.utils.AdLog;

/** Launch data of the SDK: how the app started and how long splashes showed. */
public final class MtbDataManager {
    public static final boolean DEBUG = AdLog.DEBUG;

    public static final class StartupInfo {
        /** 1 cold start, 2 hot start, 3 exited. */
        public static volatile int startupStatus;
        public static volatile boolean activityAlive;
        /** The last non-splash page that went to the background (simple name). */
        public static volatile String startActivityName;

        public static void updateStartupStatus(int status) {
            startupStatus = status;
        }

        public static void setActivityAlive(boolean alive) {
            activityAlive = alive;
        }
    }

    /** Times the splash pages: record(true) when one shows, record(false) when it stops. */
    public static final class SplashTimer {
        public static volatile long startTime;
        public static volatile long lastDuration;

        public static void record(boolean start) {
            long now = System.currentTimeMillis();
            if (start) {
                startTime = now;
            } else if (startTime > 0) {
                lastDuration = now - startTime;
                startTime = 0;
            }
        }
    }
}
