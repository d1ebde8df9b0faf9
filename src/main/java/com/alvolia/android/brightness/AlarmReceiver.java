/*
 * Receives the boot broadcast and two custom actions to switch the screen filter on and off on a
 * daily timetable. The start action stores isOn true and may store a brightness level carried in
 * the intent. It then either starts BackgroundViewService or, if that is running, tells it through
 * a local broadcast. The stop action stores isOn false and broadcasts only to a running service.
 * Whenever the isSchedule preference is set, each path re-arms both alarms through scheduleAlarms,
 * whose alarms send these same two actions back here, so the timetable keeps repeating.
 */
package com.alvolia.android.brightness;

import app.helpers.AppHelper;

import app.webview.BrightnessPrefs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Set at the top of every onReceive, because scheduleAlarms reads schedule values and system
     * services through it.
     */
    public Context context;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.context = context;
        boolean isSchedule = BrightnessPrefs.getBoolean(context, "isSchedule", false);

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (isSchedule) {
                scheduleAlarms();
            }
        } else if (action.equals("android.intent.action.start_BackgroundViewService")) {
            BrightnessPrefs.putBoolean(context, "isOn", true);
            // Zero means the alarm carried no brightness (see scheduleAlarms), so the stored level
            // is kept. An extra of 40 writes brightnessCount 40.
            if (intent.getExtras().getInt("brightness_count") > 0) {
                BrightnessPrefs.putInt(intent.getExtras().getInt("brightness_count"), context, "brightnessCount");
            }
            // A newly started service reads isOn from preferences itself. A running one is sent
            // bc_set_fillter_on_off instead, which BackgroundViewService registers for.
            if (!AppHelper.isServiceRunning(context, BackgroundViewService.class)) {
                Intent serviceIntent = new Intent(context, BackgroundViewService.class);
                serviceIntent.setAction("action_fillter_on_off");
                // From Android O a background start must go through startForegroundService. A
                // failure is swallowed, leaving isOn stored as true.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    try {
                        context.startForegroundService(serviceIntent);
                    } catch (Exception ignored) {
                    }
                } else {
                    context.startService(serviceIntent);
                }
            } else {
                Intent intent2 = new Intent("bc_set_fillter_on_off");
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent2);
            }
            if (isSchedule) {
                scheduleAlarms();
            }
        } else if (action.equals("android.intent.action.stop_BackgroundViewService")) {
            BrightnessPrefs.putBoolean(context, "isOn", false);
            // Only a running service needs telling; otherwise the stored flag is read when the
            // service next starts.
            if (AppHelper.isServiceRunning(context, BackgroundViewService.class)) {
                Intent intent2 = new Intent("bc_set_fillter_on_off");
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent2);
            }
            if (isSchedule) {
                scheduleAlarms();
            }
        }
    }

    /**
     * Reads six schedule values and arms two exact wall-clock alarms, for the next start time and
     * the next end time, each delivering one of the actions handled above. Request codes 0 and 1
     * keep the two PendingIntents apart.
     */
    public final void scheduleAlarms() {
        int startHour = AppHelper.getScheduleValue(context, "start_hour");
        int startMins = AppHelper.getScheduleValue(context, "start_min");
        int endHour = AppHelper.getScheduleValue(context, "end_hour");
        int endMins = AppHelper.getScheduleValue(context, "end_min");
        int isBrightness = AppHelper.getScheduleValue(context, "is_brightness");
        int brightnessCount = AppHelper.getScheduleValue(context, "brightness_count");
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent startIntent = new Intent(context, AlarmReceiver.class).setAction("android.intent.action.start_BackgroundViewService");
        Intent stopIntent = new Intent(context, AlarmReceiver.class).setAction("android.intent.action.stop_BackgroundViewService");
        // The level is sent only when is_brightness is 1. For example, is_brightness 1 with
        // brightness_count 30 sends 30, and any other is_brightness sends 0.
        startIntent.putExtra("brightness_count", isBrightness == 1 ? brightnessCount : 0);
        // Re-arming replaces the earlier alarms, since the same request code and intent give the
        // same PendingIntent and AlarmManager keeps one alarm per PendingIntent. FLAG_UPDATE_CURRENT
        // puts the current brightness_count into it.
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The stop intent carries no extras, so it has nothing for an update flag to refresh.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 1, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        Date startTime = AppHelper.nextDateAt(startHour, startMins);
        // The two times are computed separately, with no check here that the end follows the
        // start.
        Date endTime = AppHelper.nextDateAt(endHour, endMins);
        // setExact can throw SecurityException when exact alarms are not allowed. The exception is
        // swallowed, and if the first call throws, the stop alarm is not armed either.
        try {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, startTime.getTime(), startPendingIntent);
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, endTime.getTime(), stopPendingIntent);
        } catch (SecurityException ignored) {
        }
    }
}
