/*
 * A static sink for analytics calls. Each method turns its arguments into one debug log line
 * through AccountSdkLog, and none of them uses the Context.
 */
package com.renvozo.library.account.api;

import android.content.Context;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Map;

/** The account pages' analytics codes (category, action, label such as C4A2L1S1), written to the log. */
public final class AccountSdkAnalytics {
    public static boolean isSwitchPageShowing;

    private AccountSdkAnalytics() {}

    public static void trackEvent(Context context, SceneType scene, String category, String action, String label) {
        AccountSdkLog.d("analytics " + scene + " " + category + "/" + action + " " + label);
    }

    /**
     * An overload that takes a parameter map instead of an action; the map is logged through its
     * toString.
     */
    public static void trackEvent(Context context, SceneType scene, String category, String label, Map<String, String> params) {
        AccountSdkLog.d("analytics " + scene + " " + category + " " + label + " " + params);
    }

    public static void reportPageShow(Context context, String category, String fromScene, String label) {
        AccountSdkLog.d("analytics page " + category + " " + label + " from " + fromScene);
    }

    /**
     * Logs through the five-argument trackEvent with the action always "1". For example, scene
     * FULL_SCREEN, category "4" and label "x" log "analytics FULL_SCREEN 4/1 x".
     */
    public static void reportLaunch(Context context, SceneType scene, String category, String action, String label,
                                    String from, String platform, String extra) {
        trackEvent(context, scene, category, "1", label);
    }

    public static void logOperatorEvent(Context context, SceneType scene, String category, String action, String label, String operator) {
        AccountSdkLog.d("analytics " + scene + " " + category + "/" + action + " " + label + " operator " + operator);
    }
}
