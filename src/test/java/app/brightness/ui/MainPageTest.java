/*
 * Robolectric tests of the main brightness page. Each test resets shared state, fakes the
 * accessibility, overlay and notification grants, then drives MainActivity's switches, seek bars
 * and colour buttons and checks the saved BrightnessPrefs, the service's overlay view and its
 * notification. startRunning makes the service and lists it as running before the activity is set
 * up, so the page finds it running. idle drains the main looper so posted work is done before each
 * assertion.
 */
package app.brightness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvolia.android.brightness.BackgroundViewService;
import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.R;

import java.util.Collections;

import com.alvolia.android.brightness.CleanState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;

/** The main filter page (FilterFragment) in MainActivity, driving BackgroundViewService. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Before
    public void cleanState() throws Exception {
        CleanState.reset();
    }

    private Application app;
    private BackgroundViewService service;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Accessibility consent is marked as given before any page is built.
        BrightnessPrefs.putString(app, "isAccessibilityAgree", "1");
        // Lists one enabled accessibility service whose package is the app's own, so a check that
        // the app's service is enabled succeeds.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = app.getPackageName();
        info.setResolveInfo(resolveInfo);
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabledAccessibilityServiceList(Collections.singletonList(info));
        // Overlay and notification grants are given up front; the permission test denies the
        // latter again before starting.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The service runs (as the system would have it) and the page is shown. */
    private void startRunning() {
        // Only create runs, not onStartCommand, so the service exists without any start intent.
        service = Robolectric.buildService(BackgroundViewService.class).create().get();
        // Robolectric's ActivityManager does not list built services by itself, so the service is
        // added to its running list by hand.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackgroundViewService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        // setup takes the activity through create, start and resume, so its listeners are in place
        // before the tests click.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /**
     * Acts like a user drag on the seek bar: start and stop tracking wrap the progress change, so
     * code that reacts on onStopTrackingTouch sees the final value.
     */
    private void drag(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void mainSwitchTurnsTheFilterOnAndOff() {
        startRunning();
        // No overlay exists before the switch is used.
        assertNull(service.overlayView);
        ToggleButton onoff = activity.findViewById(R.id.onoff);

        onoff.performClick();
        idle();
        // Defaulting to false proves true was really written. An attached overlay has a parent,
        // and notification 1 shows the on icon.
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertNotNull(service.overlayView.getParent());
        assertEquals(R.drawable.bf_set_on, notification().icon);

        onoff.performClick();
        idle();
        // Defaulting to true proves false was written rather than the key missing; the overlay
        // field is cleared, not just detached.
        assertFalse(BrightnessPrefs.getBoolean(app, "isOn", true));
        assertNull(service.overlayView);
    }

    @Test
    public void mainSwitchStartsAStoppedService() {
        // No running service is faked here, unlike startRunning.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The status bar option (on by default) starts the service with the page.
        assertEquals(BackgroundViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((ToggleButton) activity.findViewById(R.id.onoff)).performClick();
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        // The first started intent was taken by the assertion above, so this one comes from the
        // switch click.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundViewService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withoutTheNotificationPermissionItsDialogComesFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        startRunning();
        ToggleButton onoff = activity.findViewById(R.id.onoff);
        onoff.performClick();

        // The click alone does not switch the filter on; the notification dialog is shown first.
        assertFalse(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.notification_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // "Not now" switches the filter on anyway.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
    }

    @Test
    public void strengthIsHeldAt90WhileTheLimitIsOn() {
        BrightnessPrefs.putBoolean(app, "isOn", true);
        startRunning();
        drag(R.id.brightnessSeek, 97);

        assertEquals(90, BrightnessPrefs.getInt(0, app, "brightnessCount"));
        assertEquals("90%", ((TextView) activity.findViewById(R.id.brightnessView)).getText().toString());
        assertEquals(app.getString(R.string.max_brightness_info), ShadowToast.getTextOfLatestToast());
        assertEquals((int) (90 * 2.23), Color.alpha(((ColorDrawable) service.overlayView.getBackground()).getColor()));

        ((ToggleButton) activity.findViewById(R.id.limitOption)).performClick();
        // Defaulting to true proves the limit was turned off; after that, 97 is saved as it is.
        assertFalse(BrightnessPrefs.getBoolean(app, "isLimit", true));
        drag(R.id.brightnessSeek, 97);
        assertEquals(97, BrightnessPrefs.getInt(0, app, "brightnessCount"));
    }

    @Test
    public void dimmerLevelIsSavedAndRepaintsTheOverlay() {
        BrightnessPrefs.putBoolean(app, "isOn", true);
        startRunning();
        drag(R.id.dimmerSeek, 30);

        // Only RGB is compared: Color.rgb makes the expected value opaque, and or-ing 0xFF000000
        // does the same to the shown one, so the overlay's own alpha is ignored.
        assertEquals(30, BrightnessPrefs.getInt(0, app, "dimmerCount"));
        assertEquals("30%", ((TextView) activity.findViewById(R.id.dimmerView)).getText().toString());
        int tint = AppHelper.tintColor(50, 30, "auto");
        int shown = ((ColorDrawable) service.overlayView.getBackground()).getColor();
        assertEquals(Color.rgb(Color.red(tint), Color.green(tint), Color.blue(tint)), shown | 0xFF000000);
    }

    @Test
    public void pickingAColourMovesTheCheckAndTintsTheOverlay() {
        BrightnessPrefs.putBoolean(app, "isOn", true);
        startRunning();
        ImageButton blue = activity.findViewById(R.id.blue_color);
        blue.performClick();
        idle();

        // Picking blue saves it under that key, and the check moves: blue loses its ColorDrawable
        // while auto gains one.
        assertEquals("blue", BrightnessPrefs.getString(app, "fillterColor", "auto"));
        assertFalse(blue.getDrawable() instanceof ColorDrawable);
        assertTrue(((ImageButton) activity.findViewById(R.id.auto_color)).getDrawable() instanceof ColorDrawable);
        int tint = AppHelper.tintColor(50, 50, "blue");
        // Only the overlay side is made opaque here, so the equality also needs tintColor to
        // return a colour with full alpha.
        assertEquals(tint, ((ColorDrawable) service.overlayView.getBackground()).getColor() | 0xFF000000);
    }

    @Test
    public void optionsSaveAndDriveTheServiceAndNotification() {
        startRunning();
        ToggleButton sort = activity.findViewById(R.id.sortOption);
        sort.performClick();
        idle();
        // The sort option saves 1 and lowers notification 1 to priority -2,
        // Notification.PRIORITY_MIN.
        assertEquals(1, BrightnessPrefs.getInt(0, app, "statusBarSort"));
        assertEquals(-2, notification().priority);

        ((ToggleButton) activity.findViewById(R.id.autostartOption)).performClick();
        // A false default would hide a missing write, so true is the default here and in the next
        // check.
        assertFalse(BrightnessPrefs.getBoolean(app, "isAutoStart", true));

        ToggleButton statusbar = activity.findViewById(R.id.statusbarOption);
        statusbar.performClick();
        assertFalse(BrightnessPrefs.getBoolean(app, "isStatusBar", true));
        // Switching the status bar option off stops the service.
        assertEquals(BackgroundViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
