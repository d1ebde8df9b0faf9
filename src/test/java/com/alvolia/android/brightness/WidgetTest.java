/*
 * Exercises the floating widget through MainActivity's widget page, and through WidgetService
 * running beside BackgroundViewService, under Robolectric. Page tests click toggles and move seek
 * bars. They then check the values stored in BrightnessPrefs, the dialog and the settings intent
 * asked for, and which services were started or stopped. Service tests send touch events straight
 * to the widget's views and check the filter state, the icon's saved position and the brightness
 * level. Service starts a test doesn't examine are drained first, since the shadow application
 * keeps them all in one queue.
 */
package com.alvolia.android.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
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

import app.webview.BrightnessPrefs;

/** The floating widget: its page in MainActivity, and WidgetService with its touch listeners. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Before
    public void cleanState() throws Exception {
        // Calls CleanState.reset before each test; nothing else in this class resets stored values
        // between tests.
        CleanState.reset();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored as the string "1" before any activity opens.
        BrightnessPrefs.putString(app, "isAccessibilityAgree", "1");
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openWidgetPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 is the widget page.
        activity.viewPager.setCurrentItem(2);
        idle();
        while (shadowOf(app).getNextStartedService() != null) ;
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; each call sends one action and idles the looper.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private String serviceOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void widgetToggleWithoutOverlayPermissionShowsItsDialog() {
        // Overrides setUp's grant, for this test only.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = openWidgetPage();
        ToggleButton toggle = activity.findViewById(R.id.widgetToggle);

        // Without permission the toggle stays unchecked and isWidget stays unwritten; a dialog
        // asks instead.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(BrightnessPrefs.getBoolean(app, "isWidget", false));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.overlay_dialog_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button asks, for a result, for the overlay-permission screen of this
        // package.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());

        toggle.performClick();
        // Declining shows the welcome toast and starts no service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.welcome), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void widgetToggleStartsAndStopsTheServices() {
        MainActivity activity = openWidgetPage();
        ToggleButton toggle = activity.findViewById(R.id.widgetToggle);

        toggle.performClick();
        assertTrue(BrightnessPrefs.getBoolean(app, "isWidget", false));
        // Turning on starts BackgroundViewService first, then WidgetService.
        assertEquals(BackgroundViewService.class.getName(), serviceOf(shadowOf(app).getNextStartedService()));
        assertEquals(WidgetService.class.getName(), serviceOf(shadowOf(app).getNextStartedService()));

        toggle.performClick();
        assertFalse(BrightnessPrefs.getBoolean(app, "isWidget", true));
        // Turning off stops WidgetService.
        assertEquals(WidgetService.class.getName(), serviceOf(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void widgetOptionsAreSavedAndSentToTheWidget() {
        // isWidget is stored and WidgetService built before the page opens, so the page's changes
        // can reach this running service.
        BrightnessPrefs.putBoolean(app, "isWidget", true);
        WidgetService widget = Robolectric.buildService(WidgetService.class).create().get();
        MainActivity activity = openWidgetPage();

        for (int id : new int[] {R.id.widgetSideToggle, R.id.widgetIsControlToggle, R.id.widgetIsMoveToggle}) {
            ((ToggleButton) activity.findViewById(id)).performClick();
        }
        assertTrue(BrightnessPrefs.getBoolean(app, "widgetSide", false));
        assertTrue(BrightnessPrefs.getBoolean(app, "widgetIsControl", false));
        assertTrue(BrightnessPrefs.getBoolean(app, "widgetIsMove", false));

        SeekBar alpha = activity.findViewById(R.id.widgetAlphaSeek);
        // Kept so onStopTrackingTouch can be called by hand below, as setProgress alone does not
        // call it.
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) shadowOf(alpha)).getOnSeekBarChangeListener();
        alpha.setProgress(40);
        idle();
        assertEquals(40, BrightnessPrefs.getInt(0, app, "widgetIconAlpha"));
        assertEquals("40%", ((TextView) activity.findViewById(R.id.widgetAlphaText)).getText().toString());
        // 40% becomes icon alpha 0.4.
        assertEquals(0.4f, widget.iconView.getAlpha(), 0.001f);
        ((SeekBar) activity.findViewById(R.id.widgetSizeSeek)).setProgress(100);
        idle();
        assertEquals(100, BrightnessPrefs.getInt(0, app, "widgetIconSize"));
        // Progress 100 gives a 72 dp icon, rounded to pixels at the display's density.
        assertEquals(Math.round(72 * app.getResources().getDisplayMetrics().density), widget.iconSize);

        while (shadowOf(app).getNextStartedService() != null) ;
        // Ending the drag restarts WidgetService: one stop, then one start, with the queue drained
        // just before.
        listener.onStopTrackingTouch(alpha);
        assertEquals(WidgetService.class.getName(), serviceOf(shadowOf(app).getNextStoppedService()));
        assertEquals(WidgetService.class.getName(), serviceOf(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void tapFlipsTheFilterDragMovesTheIconAndButtonsStepTheLevel() {
        BrightnessPrefs.putInt(100, app, "widgetX");
        BrightnessPrefs.putInt(200, app, "widgetY");
        BrightnessPrefs.putBoolean(app, "widgetSide", true);
        BrightnessPrefs.putBoolean(app, "widgetIsControl", true);
        BackgroundViewService service = Robolectric.buildService(BackgroundViewService.class).create().get();
        WidgetService widget = Robolectric.buildService(WidgetService.class).create().get();
        // The widget's container is attached to the window at create.
        assertNotNull(widget.container.getParent());

        // A down and an up at the same point is a tap: it turns the filter on and gives the icon
        // its on image.
        touch(widget.iconView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(widget.iconView, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertNotNull(service.overlayView.getParent());
        assertEquals(R.drawable.notification_widget_on, shadowOf(widget.iconView.getBackground()).getCreatedFromResId());

        // Dragged left and up to (60, 150): mid-height on the left half, so it snaps to the left edge.
        touch(widget.iconView, MotionEvent.ACTION_DOWN, 100, 100);
        // A move of (-40, -50) from the down point shifts the saved (100, 200) to (60, 150); on
        // up, x snaps to 0 and y is kept.
        touch(widget.iconView, MotionEvent.ACTION_MOVE, 60, 50);
        touch(widget.iconView, MotionEvent.ACTION_UP, 60, 50);
        // A drag is not a tap, so the filter stays on.
        assertTrue(BrightnessPrefs.getBoolean(app, "isOn", false));
        assertEquals(0, BrightnessPrefs.getInt(-1, app, "widgetX"));
        assertEquals(150, BrightnessPrefs.getInt(-1, app, "widgetY"));

        BrightnessPrefs.putInt(85, app, "brightnessCount");
        // A touch down alone on the left control steps up: from 85 it stops at the 90 limit, in
        // both the stored and the running service's level.
        touch(widget.leftControlView, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(90, BrightnessPrefs.getInt(0, app, "brightnessCount"));
        assertEquals(90, service.brightness);
        BrightnessPrefs.putInt(5, app, "brightnessCount");
        // The right control steps down by 10 with a floor of 0: 5 gives 0.
        touch(widget.rightControlView, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(0, BrightnessPrefs.getInt(-1, app, "brightnessCount"));
    }
}
