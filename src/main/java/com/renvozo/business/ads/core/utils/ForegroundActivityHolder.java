package com.renvozo.business.ads.core.utils;

import android.app.Activity;

import java.lang.ref.Reference;

/** The page in the foreground now (null while paused). */
public final class ForegroundActivityHolder {
    public static volatile Reference<Activity> currentActivityRef;
}
