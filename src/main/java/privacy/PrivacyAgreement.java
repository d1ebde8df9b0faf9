package privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/** The user's answer to the privacy policy. */
public class PrivacyAgreement {
    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences("myxj_privacy", Context.MODE_PRIVATE);
    }

    public static boolean isAgreed() {
        return prefs().getBoolean("agreed", false);
    }

    public static void setAgreed(boolean agreed) {
        prefs().edit().putBoolean("agreed", agreed).apply();
    }

    /** Basic mode: the user declined but keeps using the basic features. */
    public static boolean isBasicMode() {
        return prefs().getBoolean("basic_mode", false);
    }
}
