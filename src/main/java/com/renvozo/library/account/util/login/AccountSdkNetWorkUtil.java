package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.DeviceInfoUtils;

public final class AccountSdkNetWorkUtil {
    private AccountSdkNetWorkUtil() {}

    /** Whether the device is online; when not, and toast is true, says so. */
    public static boolean checkNetwork(Activity activity, boolean toast) {
        boolean online = !DeviceInfoUtils.getNetwork(activity).isEmpty();
        if (!online && toast) {
            Toast.makeText(activity, R.string.accountsdk_no_network, Toast.LENGTH_SHORT).show();
        }
        return online;
    }
}
