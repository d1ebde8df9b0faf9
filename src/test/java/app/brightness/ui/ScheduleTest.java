/*
 * Checks the schedule page, index 1 of MainActivity's pager, through its widgets and the alarms
 * ShadowAlarmManager records. Each test sets whether exact alarms are allowed before the page
 * opens, switches the schedule on, and picks times through the real TimePickerDialog. It then
 * reads back the isSchedule flag, the pipe-joined scheduleInfo string and each alarm's
 * PendingIntent. Start and stop alarms are told apart by their action suffix and by request codes
 * 0 and 1.
 */
package app.brightness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;


import com.alvolia.android.brightness.AlarmReceiver;
import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.R;

import java.util.Calendar;
import java.util.List;

import com.alvolia.android.brightness.CleanState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import app.webview.BrightnessPrefs;

/** The schedule page of MainActivity: schedule toggle, time pickers, scheduled brightness. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Before
    public void cleanState() throws Exception {
        CleanState.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The schedule page's root view, opened from the program's start (page 0 has its own brightnessSeek). */
    private static View openSchedulePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // pages[1] is read only after idling, since the pager binds the page in posted work.
        return activity.pages[1].getView();
    }

    private static void pickTime(View page, int id, int hour, int minute) {
        // Clicking the time text must make a TimePickerDialog the latest dialog, or the cast
        // fails; OK is then pressed and the looper idled so the page's handling finishes before
        // asserts.
        page.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static Intent saved(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The Intent wrapped in the alarm's PendingIntent, used for its action, component and
        // extras.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void scheduleOnWithPickedTimesArmsStartAndStopAlarms() {
        // Set before the page opens, so the toggle's permission check sees it.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        View page = openSchedulePage();
        page.findViewById(R.id.scheduleToggle).performClick();
        pickTime(page, R.id.startTimeText, 21, 5);
        pickTime(page, R.id.endTimeText, 7, 30);

        assertTrue(BrightnessPrefs.getBoolean(app, "isSchedule", false));
        // scheduleInfo joins start hour, start minute, end hour, end minute, brightness switch and
        // level with '|': picks 21:05 and 07:30 with the switch off and level 50 give
        // "21|5|7|30|0|50", with minutes unpadded.
        assertEquals("21|5|7|30|0|50", BrightnessPrefs.getString(app, "scheduleInfo", ""));
        // The shown text pads the minute to two digits, unlike the stored string.
        assertEquals("21:05", ((TextView) page.findViewById(R.id.startTimeText)).getText().toString());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = saved(alarm);
            ShadowPendingIntent pi = shadowOf(alarm.operation);
            boolean start = intent.getAction().endsWith("start_BackgroundViewService");
            assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(start ? 0 : 1, pi.getRequestCode());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(start ? 21 : 7, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(start ? 5 : 30, at.get(Calendar.MINUTE));
            // Whatever the time of day the test runs, both triggers must lie ahead of now, so a
            // picked time already past today falls on a later day.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            // RTC_WAKEUP: wall-clock time that wakes the device.
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        }

        // Turning the schedule off cancels both alarms.
        page.findViewById(R.id.scheduleToggle).performClick();
        assertFalse(BrightnessPrefs.getBoolean(app, "isSchedule", false));
        // Switching off cancels rather than leaves alarms pending, so the list is empty.
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void withoutExactAlarmPermissionTheRequestScreenOpensAndToggleReverts() {
        // Exact alarms refused: the toggle click must arm nothing, save nothing and send the user
        // to the system screen that grants them.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        View page = openSchedulePage();
        ToggleButton toggle = page.findViewById(R.id.scheduleToggle);
        toggle.performClick();

        // The toggle itself is turned back off, not just the saved flag.
        assertFalse(toggle.isChecked());
        assertFalse(BrightnessPrefs.getBoolean(app, "isSchedule", false));
        assertTrue(alarms().isEmpty());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, next.getAction());
    }

    @Test
    public void scheduledBrightnessRidesOnTheStartAlarm() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        View page = openSchedulePage();
        page.findViewById(R.id.scheduleToggle).performClick();
        page.findViewById(R.id.brightnessToggle).performClick();
        SeekBar seek = page.findViewById(R.id.brightnessSeek);
        // Touch x at 70% of the track between the paddings; getWidth needs the layout that setup
        // already did.
        float x = seek.getPaddingLeft() + 0.7f * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // DOWN then UP at the same x, 50 ms apart; the SeekBar sets progress from the touch
        // position like a tap.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        int level = seek.getProgress();

        // The exact level depends on the laid-out width, so it is only required to exceed the
        // default 50 and is then used as read back.
        assertTrue(level > 50);
        assertEquals(level + "%", ((TextView) page.findViewById(R.id.brightnessText)).getText().toString());
        // No time was picked, so the defaults 19:00 and 06:00 remain; the fifth field 1 records
        // the brightness toggle.
        assertEquals("19|0|6|0|1|" + level, BrightnessPrefs.getString(app, "scheduleInfo", ""));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            if (saved(alarm).getAction().endsWith("start_BackgroundViewService")) {
                // Only the start alarm is checked for brightness_count, and it must carry the
                // level just set.
                assertEquals(level, saved(alarm).getIntExtra("brightness_count", -1));
            }
        }
        // Several changes after the toggle still leave exactly two alarms, not one more per
        // change.
        assertEquals(2, alarms().size());
    }
}
