/*
 * Sends the intents the system would deliver to AlarmReceiver, on boot and to ShortcutActivity,
 * then checks what they leave behind: BrightnessPrefs flags, BackgroundViewService starts,
 * scheduled alarms and local broadcasts. A running service is imitated by listing
 * BackgroundViewService among ActivityManager's running services. With it listed, the code talks
 * to the service by local broadcast and starts nothing. Receivers from listen record actions in
 * arrival order, so tests check both which messages went out and their sequence.
 */
package com.alvolia.android.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import app.webview.BrightnessPrefs;

/** Alarms firing, restore at boot and launcher shortcuts, driven by the system's intents. */
@RunWith(RobolectricTestRunner.class)
public class BootAndShortcutTest {

    @Before
    public void cleanState() throws Exception {
        CleanState.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Local broadcasts the service would hear. */
    private List<String> listen(String... actions) {
        // The list fills as broadcasts arrive; because CleanState drops the bus singleton,
        // receivers from earlier tests do not hear these.
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        return heard;
    }

    private void serviceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, BackgroundViewService.class);
        // Only the service list is set; code that asks ActivityManager what runs then sees
        // BackgroundViewService as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    private int alarmCount() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // The idle delivers the queued broadcast to its receivers before the test reads results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent shortcut(String action) {
        Intent intent = new Intent(app, ShortcutActivity.class);
        // A null action leaves the extra out entirely, giving the no-action case.
        if (action != null) {
            intent.putExtra("action", action);
        }
        return intent;
    }

    @Test
    public void alarmsTurnTheFilterOnAndOffAndArmAgain() {
        BrightnessPrefs.putBoolean(app, "isSchedule", true);
        BrightnessPrefs.putString(app, "scheduleInfo", "21|5|7|30|1|70");
        // The start alarm as the system delivers it: schedule on at 21:05 to 07:30, brightness
        // switch on at level 70, and the level also in brightness_count.
        broadcast(new Intent(app, AlarmReceiver.class).setAction("android.intent.action.start_BackgroundViewService").putExtra("brightness_count", 70));

        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertEquals(70, BrightnessPrefs.getInt(50, app, "brightnessCount"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundViewService.class.getName(), started.getComponent().getClassName());
        // No service is listed yet, so the start goes out as a service start with the on/off
        // action, and two alarms stay armed afterwards.
        assertEquals("action_fillter_on_off", started.getAction());
        assertEquals(2, alarmCount());

        serviceRunning();
        // From here the service counts as running, so the stop must reach it by broadcast.
        List<String> heard = listen("bc_set_fillter_on_off");
        // The re-armed stop alarm fires.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Request code 1 marks the stop alarm.
            if (shadowOf(alarm.operation).getRequestCode() == 1) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BrightnessPrefs.getBoolean(app, "isOn", true));
        assertEquals(Collections.singletonList("bc_set_fillter_on_off"), heard);
        // The stop only broadcasts and starts nothing, and two alarms remain after it fires.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2, alarmCount());
    }

    @Test
    public void bootRestoresTheServiceAndTheScheduleAlarms() {
        BrightnessPrefs.putBoolean(app, "isOn", true);
        BrightnessPrefs.putBoolean(app, "isSchedule", true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // With isOn and isSchedule true and isAutoStart unset, boot starts the service and arms
        // both schedule alarms.
        assertEquals(BackgroundViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(2, alarmCount());
    }

    @Test
    public void bootStartsNothingWithoutAutoStartOrAnythingOn() {
        BrightnessPrefs.putBoolean(app, "isOn", true);
        BrightnessPrefs.putBoolean(app, "isAutoStart", false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // isAutoStart false blocks the start even with isOn true.
        assertNull(shadowOf(app).getNextStartedService());

        BrightnessPrefs.putBoolean(app, "isAutoStart", true);
        BrightnessPrefs.putBoolean(app, "isOn", false);
        BrightnessPrefs.putBoolean(app, "isStatusBar", false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Auto start is on, but neither isOn nor isStatusBar is set, so nothing starts; with no
        // schedule, no alarms are armed either.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, alarmCount());
    }

    @Test
    public void onOffShortcutTurnsTheFilterOnAndFinishes() {
        // create() alone is enough: the activity does its work and finishes inside onCreate.
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, shortcut("shortcut_on_off")).create().get();

        assertTrue(activity.isFinishing());
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertEquals(BackgroundViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shortcutsTellARunningServiceOrComplain() {
        serviceRunning();
        BrightnessPrefs.putBoolean(app, "isOn", true);
        List<String> heard = listen("bc_service_set_on_off", "bc_set_notification", "bc_service_set_view_hide", "bc_service_set_brightness");

        // On already: shortcut_on changes nothing.
        Robolectric.buildActivity(ShortcutActivity.class, shortcut("shortcut_on")).create();
        // A filter shortcut while on saves the level and tells the service.
        Robolectric.buildActivity(ShortcutActivity.class, shortcut("shortcut_on_filter").putExtra("brightness_count", 30)).create();
        // The level is saved even though the filter is already on.
        assertEquals(30, BrightnessPrefs.getInt(50, app, "brightnessCount"));
        // Off: the service is told and hides its view; the status bar keeps it running.
        Robolectric.buildActivity(ShortcutActivity.class, shortcut("shortcut_off")).create();
        // Idling lets posted work run, so the view-hide message is among the heard actions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BrightnessPrefs.getBoolean(app, "isOn", true));
        // Order heard: brightness from the filter shortcut, then on/off, notification and
        // view-hide from the off shortcut; shortcut_on adds nothing.
        assertEquals(List.of("bc_service_set_brightness", "bc_service_set_on_off", "bc_set_notification", "bc_service_set_view_hide"), heard);
        assertNull(shadowOf(app).getNextStartedService());
        // Across the three shortcuts no start and no stop was recorded.
        assertNull(shadowOf(app).getNextStoppedService());

        ShortcutActivity none = Robolectric.buildActivity(ShortcutActivity.class, shortcut(null)).create().get();
        assertTrue(none.isFinishing());
        // With no action extra, the activity toasts shortcut_no_action and finishes.
        assertEquals(app.getString(R.string.shortcut_no_action), ShadowToast.getTextOfLatestToast());
    }
}
