/*
 * Turns account-page tracking calls into debug log lines through AccountSdkLog. Every overload
 * ends in one of four log formats: page shows built from an AccountTrackConfig, page actions with
 * an optional source, scene actions with an optional agreed flag, and clicks with a label and
 * value. The shorter overloads pass null for the missing argument, which prints as "null". All
 * methods are static and keep no state.
 */
package eu;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;

/** The account pages' event tracking (page shows and user actions), written to the log. */
public final class AccountEventTracker {
    /**
     * Private constructor, since only the static methods are used.
     */
    private AccountEventTracker() {}

    public static void trackScreen(AccountTrackConfig config) {
        // The config must not be null, because its fields are read directly.
        AccountSdkLog.d("track show " + config.sceneType + " " + config.screenName + " source=" + config.source
                + " scene=" + config.show_scene_value + " loginData=" + config.hasLoginData);
    }

    public static void trackPageAction(ScreenName screen, String action) {
        trackPageAction(screen, action, null);
    }

    public static void trackPageAction(ScreenName screen, String action, String source) {
        AccountSdkLog.d("track " + screen + " " + action + " source=" + source);
    }

    public static void trackAction(SceneType scene, ScreenName screen, String action) {
        trackAction(scene, screen, action, null);
    }

    public static void trackAction(SceneType scene, ScreenName screen, String action, Boolean agreed) {
        AccountSdkLog.d("track " + scene + " " + screen + " " + action + " agreed=" + agreed);
    }

    public static void trackClick(ScreenName screen, String action) {
        // Logs exactly as trackPageAction does, so a click and a page action with the same
        // arguments produce the same line.
        trackPageAction(screen, action, null);
    }

    public static void trackClick(ScreenName screen, String action, String from) {
        // The from value is printed in the source slot of the page-action line.
        trackPageAction(screen, action, from);
    }

    public static void trackClickWithLabel(ScreenName screen, String action, String from, String label, String value) {
        AccountSdkLog.d("track " + screen + " " + action + " from=" + from + " " + label + "=" + value);
    }
}
