/*
 * Handles an intent by its "action" extra, updates the stored isOn flag, and starts, signals or
 * stops BackgroundViewService, then finishes at once. Preferences are read and written through
 * BrightnessPrefs. The service is reached by LocalBroadcastManager broadcasts, whose action names
 * broadcastAction maps from short keys. A missing action shows a toast and finishes without
 * changing anything.
 */
package com.alvolia.android.brightness;

import app.helpers.AppHelper;

import app.webview.BrightnessPrefs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class ShortcutActivity extends Activity {

    /**
     * Tells the service to apply the on/off state and refresh its notification, and hides its view
     * if it is running. The service is stopped only when neither the status bar nor the widget
     * preference still needs it; with the defaults (status bar on) it keeps running.
     */
    public final void stopBrightnessService()
    {
        broadcastAction("service_set_on_off");
        broadcastAction("service_set_notification");
        boolean isStatusBar = BrightnessPrefs.getBoolean(getBaseContext(), "isStatusBar", true);
        boolean isWidget = BrightnessPrefs.getBoolean(getBaseContext(), "isWidget", false);
        if (AppHelper.isServiceRunning(getBaseContext(), BackgroundViewService.class))
        {
            broadcastAction("service_set_view_hide");
        }
        if (!isStatusBar && !isWidget)
        {
            getBaseContext().stopService(new Intent(getBaseContext(), BackgroundViewService.class));
        }
    }

    /**
     * A running service is only notified; otherwise it is started, so no broadcast is sent when
     * the service is not running.
     */
    public final void startBrightnessService()
    {
        if (AppHelper.isServiceRunning(getBaseContext(), BackgroundViewService.class))
        {
            broadcastAction("service_set_on_off");
            broadcastAction("service_set_notification");
        }
        if (!AppHelper.isServiceRunning(getBaseContext(), BackgroundViewService.class))
        {
            getBaseContext().startService(new Intent(getBaseContext(), BackgroundViewService.class));
        }
    }

    public final void broadcastAction(String action)
    {
        Intent intent = null;
        // Keys are matched by reference, which the string literals passed within this class
        // satisfy because Java interns literals; an unmatched key returns without sending
        // anything.
        if (action == "service_set_brightness")
        {
            intent = new Intent("bc_service_set_brightness");
        }
        else if (action == "service_set_notification")
        {
            intent = new Intent("bc_set_notification");
        }
        else if (action == "service_set_on_off")
        {
            intent = new Intent("bc_service_set_on_off");
        }
        else if (action == "service_set_view_hide")
        {
            intent = new Intent("bc_service_set_view_hide");
        }
        else { return; }
        // send broadcast
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);

        String action = null;
        // This snapshot of isOn is what the on, off and filter branches test; the toggle branch
        // reads the flag again itself.
        boolean isOn = BrightnessPrefs.getBoolean(getBaseContext(), "isOn", false);

        Intent mIntent = getIntent();
        action = mIntent.getStringExtra("action");

        if (action == null) {
            Toast.makeText(getBaseContext(), R.string.shortcut_no_action, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (action.equals("shortcut_on_off"))
        {
            // The toggle stores the inverted flag first, then starts or stops the service to match
            // it.
            boolean isOnReverse = !BrightnessPrefs.getBoolean(getBaseContext(), "isOn", false);
            BrightnessPrefs.putBoolean(getBaseContext(), "isOn", isOnReverse);
            if (isOnReverse)
            {
                startBrightnessService();
            }
            else
            {
                stopBrightnessService();
            }
        }
        else if (action.equals("shortcut_on"))
        {
            // When already on, nothing is written or started.
            if (!isOn)
            {
                BrightnessPrefs.putBoolean(getBaseContext(), "isOn", true);
                startBrightnessService();
            }
        }
        else if (action.equals("shortcut_off"))
        {
            if (isOn)
            {
                BrightnessPrefs.putBoolean(getBaseContext(), "isOn", false);
                stopBrightnessService();
            }
        }
        else if (action.equals("shortcut_on_filter"))
        {
            // getExtras cannot be null here because the action extra was found; a missing
            // brightness_count reads as 0.
            int brightnessCount = mIntent.getExtras().getInt("brightness_count");
            BrightnessPrefs.putInt(brightnessCount, getBaseContext(), "brightnessCount");
            // When already on, the running service is only told to reapply brightness; otherwise
            // the flag is turned on and the service is started.
            if (isOn)
            {
                broadcastAction("service_set_brightness");
            }
            else
            {
                BrightnessPrefs.putBoolean(getBaseContext(), "isOn", true);
                startBrightnessService();
            }
        }

        // Every recognised or unknown action ends here, so the activity never stays open.
        finish();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }



}
