package com.renvozo.business.ads.core.utils;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Apps a return from which counts as a hot start anyway (the exclude list), and the last referrer. */
public final class ReferrerExcludeHelper {
    public static final Set<String> excludedPackages = new CopyOnWriteArraySet<>();
    public static volatile String lastReferrer;

    public static boolean isExcluded(Activity activity, String referrer) {
        return referrer != null && excludedPackages.contains(referrer);
    }

    public static void saveReferrer(String referrer) {
        lastReferrer = referrer;
    }
}
