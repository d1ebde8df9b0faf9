/*
 * Gathers device facts for the account pages from Android system services and build constants, and
 * keeps one random id per install in account preferences. Network and operator lookups fall back
 * to an empty string when the service or connection is missing. The id is generated on its first
 * request and read back afterwards.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renvozo.library.application.BaseApplication;

import java.util.UUID;

/** Device facts for the account pages. */
public final class DeviceInfoUtils {
    public static String osVersion;

    private DeviceInfoUtils() {}

    /**
     * Returns "" when there is no connectivity service, no active network, or the active one is
     * not connected. Otherwise it returns "wifi" for a Wi-Fi network and "mobile" for any other
     * connected type.
     */
    public static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service gives an empty operator name, not null.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /** A random id kept for this install. */
    public static String getAccountUUID() {
        AccountPreferences prefs = new AccountPreferences(BaseApplication.getApplication(), "ACCOUNT_TABLE");
        String id = prefs.getString("ACCOUNT_UUID", "");
        // A missing or empty stored id both count as none, so a new UUID is made and stored, and
        // later calls return that same id.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.putString("ACCOUNT_UUID", id).apply();
        }
        return id;
    }
}
