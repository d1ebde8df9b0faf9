/*
 * Static view, screen and main-thread helpers. One Handler on the main looper, created when the
 * class loads, backs the posting and removal calls, so removeCallbacks only cancels runnables
 * posted through this class. The release helpers walk a view tree from the bottom up, clearing
 * click listeners and backgrounds and detaching each view from its parent. Screen values come from
 * Resources.getSystem(), except px2dp and getScreenSize, which read the given Context's resources.
 */
package com.renvozo.business.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * View, screen and main-thread helpers of the ad SDK.
 */
public final class ResourceStringUtils {
    /**
     * Looper.getMainLooper() works from any thread, so loading this class off the main thread
     * still binds the handler to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * False for null, a finishing activity or a destroyed one.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline and finishes before this returns; from any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, so a delay of 0 still runs after the current
     * message.
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Takes a view out of its parent and drops its listeners and background. */
    public static void releaseView(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(null);
        view.setBackground(null);
        removeFromParent(view);
    }

    /** Releases every child, then the layout itself. */
    public static void releaseLayout(ViewGroup layout) {
        if (layout == null) {
            return;
        }
        // Walks from the last child to the first, because releasing a child removes it from this
        // layout and would shift the indexes still to visit.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            View child = layout.getChildAt(i);
            // A nested group is released in full, including its own detachment, before the walk
            // moves on.
            if (child instanceof ViewGroup) {
                releaseLayout((ViewGroup) child);
            } else {
                releaseView(child);
            }
        }
        layout.removeAllViews();
        // Last, the layout itself loses its listener and background and leaves its own parent.
        releaseView(layout);
    }

    /**
     * Not rounded: at density 2.75, dpToPx(3) gives 8.25, while the float overload rounds
     * dpToPx(3f) to 8.
     */
    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest whole dp for positive values: 50 px
        // at density 3 is 16.67, plus 0.5 gives 17.17, so 17.
        return (int) (px / density + 0.5f);
    }

    /** dp to px, rounded to whole pixels. */
    public static int dpToPx(float dp) {
        // Math.round rounds halves up: 3.5 dp at density 3 is 10.5 px, which becomes 11.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getString(Context context, int resId) {
        // A null context gives null instead of throwing.
        return context == null ? null : context.getString(resId);
    }

    /** The screen size as "width,height" in pixels. */
    public static String getScreenSize(Context context) {
        // context must be non-null; at 1080 by 2340 pixels the result is "1080,2340".
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "," + metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The colour a server string names ("#RRGGBB" or "#AARRGGBB"), or -4352 when it names none. */
    public static int parseColor(String color) {
        // -4352 is returned alike for a null, empty or unparseable string.
        if (color == null || color.isEmpty()) {
            return -4352;
        }
        try {
            return android.graphics.Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return -4352;
        }
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
