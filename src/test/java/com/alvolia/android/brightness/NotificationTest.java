/*
 * Drives BackgroundViewService under Robolectric the way the system would. Each test builds the
 * service through a ServiceController and renders its foreground notification's RemoteViews into a
 * real view tree. It then clicks a button and hands the started-service intent back to whichever
 * service it names. Checks cover the values kept in BrightnessPrefs (isOn, brightnessCount,
 * isWidget), the overlay view attached to the window manager and the button images in the
 * notification. Every test calls create before anything needs the service, and tearDown destroys
 * the same controller.
 */
package com.alvolia.android.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import app.brightness.ui.BrightnessTimerTask;
import app.webview.BrightnessPrefs;

/** BackgroundViewService's notification buttons, saving mode and overlay upkeep. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Calls CleanState.reset before each test; nothing else in this class resets stored values
     * between tests.
     */
    @Before
    public void cleanState() throws Exception {
        CleanState.reset();
    }

    private Application app;
    /**
     * Kept so press can deliver intents to this same service instance and tearDown can destroy it.
     */
    private ServiceController<BackgroundViewService> controller;
    private BackgroundViewService service;
    /**
     * Counts the start ids given to startCommand; each delivered intent gets the next one,
     * beginning at 1.
     */
    private int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reports overlay permission as granted in every test, since each test here expects the
        // overlay to be attached.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Needs create to have run, since controller is null until then; every test here calls it.
        controller.destroy();
    }

    private void create() {
        controller = Robolectric.buildService(BackgroundViewService.class).create();
        service = controller.get();
        // Drains the main looper so work the service posted while being created has run before the
        // test looks.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        // Id 1 is the foreground notification id, as notificationButtonsDriveTheFilter asserts.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private View shown() {
        // Builds a fresh view tree on each call, so every result reflects the latest posted
        // notification; clicks on it fire the buttons' pending intents.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    /** Taps a notification button and delivers its intent to the service it names, as the system would. */
    private void press(int id) {
        shown().findViewById(id).performClick();
        // The click started a service through its pending intent; the shadow application records
        // that intent rather than running it.
        Intent intent = shadowOf(app).getNextStartedService();
        // Intents for WidgetService go to a newly built WidgetService started once; all others go
        // to the controller's BackgroundViewService with the next start id.
        if (intent.getComponent().getClassName().equals(WidgetService.class.getName())) {
            Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
        } else {
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        idle();
    }

    private int imageOf(View shown, int id) {
        // Reads which drawable resource the ImageView was given, so button states such as
        // bf_set_on and bf_set_off can be compared.
        return shadowOf(((ImageView) shown.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationButtonsDriveTheFilter() {
        // The level is stored before create, so the service starts with it.
        BrightnessPrefs.putInt(85, app, "brightnessCount");
        create();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // The notification posts to channel sfilter, and that channel must also be registered with
        // the manager.
        assertEquals("sfilter", notification().getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("sfilter"));

        press(R.id.on_off);
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertNotNull(service.overlayView.getParent());
        assertEquals(R.drawable.bf_set_on, imageOf(shown(), R.id.on_off));

        // From 85 the step of 10 stops at the limit, 90.
        press(R.id.brightness_increase);
        assertEquals(90, BrightnessPrefs.getInt(0, app, "brightnessCount"));
        assertEquals("90%", ((TextView) shown().findViewById(R.id.brightness_level)).getText().toString());
        // Overlay alpha is the level times 2.23, truncated: 90 gives 200.7, so 200 of 255.
        assertEquals((int) (90 * 2.23), Color.alpha(((ColorDrawable) service.overlayView.getBackground()).getColor()));
        press(R.id.brightness_decrease);
        // A decrease steps by 10 too: 90 to 80.
        assertEquals(80, BrightnessPrefs.getInt(0, app, "brightnessCount"));

        // This button's intent is routed by press to WidgetService, which records isWidget.
        press(R.id.filter);
        assertTrue(BrightnessPrefs.getBoolean(app, "isWidget", false));
        assertEquals(R.drawable.bf_widget_on, imageOf(shown(), R.id.filter));

        press(R.id.on_off);
        assertFalse(BrightnessPrefs.getBoolean(app, "isOn", true));
        // Turning off drops the overlay view altogether, not just detaching it.
        assertNull(service.overlayView);
        assertEquals(R.drawable.bf_set_off, imageOf(shown(), R.id.on_off));

        // AlarmReceiver's start: isOn is already stored, and the service applies it.
        BrightnessPrefs.putBoolean(app, "isOn", true);
        // Delivered straight to the controller rather than through a button, with the next start
        // id.
        controller.withIntent(new Intent("action_fillter_on_off")).startCommand(0, ++startId);
        assertNotNull(service.overlayView.getParent());
        assertEquals(R.drawable.bf_set_on, imageOf(shown(), R.id.on_off));
    }

    @Test
    public void savingModeShowsABlackTouchableClock() throws Exception {
        create();
        // Saving mode turns the filter on as well as making the overlay black.
        press(R.id.saving);
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertEquals(Color.BLACK, ((ColorDrawable) service.overlayView.getBackground()).getColor());
        // A clear NOT_TOUCHABLE bit means the overlay takes touches, so its refresh text can be
        // tapped.
        assertEquals(0, service.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.VISIBLE, service.overlayView.findViewById(R.id.start_saving).getVisibility());
        assertEquals(R.drawable.bf_save_on, imageOf(shown(), R.id.saving));
        TextView time = service.overlayView.findViewById(R.id.timeText);
        // The refresh timer's first tick comes at once, on its own thread, and is posted to the main thread.
        for (int i = 0; i < 200 && time.length() == 0; i++) {
            // Polls at most 200 times 10 ms apart, about 2 s, idling after each sleep so the
            // posted update can run.
            Thread.sleep(10);
            idle();
        }
        assertTrue(time.length() > 0);

        // Cleared so the tap below is seen to write the time again.
        time.setText("");
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP alone triggers the refresh, and the text is expected at once, with no
        // idling.
        service.overlayView.findViewById(R.id.refreshTxt).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(time.length() > 0);

        // Leaving saving mode keeps the filter on at level 50, since this test stores none: 50 ×
        // 2.23 = 111.5, truncated to 111.
        press(R.id.saving);
        assertEquals(View.GONE, service.overlayView.findViewById(R.id.start_saving).getVisibility());
        assertEquals((int) (50 * 2.23), Color.alpha(((ColorDrawable) service.overlayView.getBackground()).getColor()));
        // The overlay is back to letting touches pass through.
        assertTrue((service.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }

    @Test
    public void aLostOverlayIsPutBack() {
        // Filter on before create, so there is an overlay to remove.
        BrightnessPrefs.putBoolean(app, "isOn", true);
        create();
        // Detaches the overlay without going through the service, leaving it to notice the loss.
        service.windowManager.removeView(service.overlayView);
        // A screen-on broadcast makes the service attach the overlay again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNotNull(service.overlayView.getParent());

        service.windowManager.removeView(service.overlayView);
        // With no broadcast, ten seconds of looper time is enough for the service's own check to
        // attach it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(service.overlayView.getParent());

        // The hourly check leaves the filter on while the licence state is not locked.
        new BrightnessTimerTask(service, 1).run();
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertNotNull(service.overlayView.getParent());
    }
}
