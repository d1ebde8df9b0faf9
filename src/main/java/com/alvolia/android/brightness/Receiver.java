/*
 * Restarts the background work after the device boots, but only when auto start is on.
 * BackgroundViewService is started if the on, status-bar or widget flag is set and the service is
 * not already running. A running service is then sent the bc_service_set_on_off local broadcast.
 */
package com.alvolia.android.brightness;

import app.helpers.AppHelper;

import app.webview.BrightnessPrefs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Receiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // With no stored preferences, isAutoStart and isStatusBar default to true, so the
            // service is started at boot.
            final boolean k = BrightnessPrefs.getBoolean(context, "isAutoStart", true);
            final boolean k2 = BrightnessPrefs.getBoolean(context, "isWidget", false);
            final boolean k3 = BrightnessPrefs.getBoolean(context, "isOn", false);
            final boolean k4 = BrightnessPrefs.getBoolean(context, "isStatusBar", true);
            if (k) {
                if ((k3 || k4 || k2) && !AppHelper.isServiceRunning(context, BackgroundViewService.class)) {
                    // From API 26 on, the receiver starts the service with startForegroundService.
                    // Any exception from that call is swallowed, and the service then stays
                    // unstarted.
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            context.startForegroundService(new Intent(context, BackgroundViewService.class));
                        }
                        catch (Exception ex) {}
                    }
                    else {
                        context.startService(new Intent(context, BackgroundViewService.class));
                    }
                }
                if (AppHelper.isServiceRunning(context, BackgroundViewService.class)) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("bc_service_set_on_off"));
                }
                // A separate WidgetService is started only below API 26.
                if (k2 && Build.VERSION.SDK_INT < 26) {
                    context.startService(new Intent(context, WidgetService.class));
                }
            }
        }
    }
}
