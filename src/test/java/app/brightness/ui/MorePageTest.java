/*
 * Drives the 'more' page of MainActivity through Robolectric. Each test first clears static state,
 * then opens MainActivity with consent already stored, moves the pager to index 3 and drains the
 * main looper so the page's view exists. Widgets are looked up inside that page's view. They are
 * driven by clicks, or by a progress change followed by a direct call to the page's stop-tracking
 * listener. Results are read back from BrightnessPrefs, from toasts, and from the started, stopped
 * or broadcast intents that Robolectric records.
 */
package app.brightness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.webview.BrightnessPrefs;

import com.alvolia.android.brightness.BackgroundViewService;
import com.alvolia.android.brightness.FreeActivity;
import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.PremiumActivity;
import com.alvolia.android.brightness.R;
import com.alvolia.android.brightness.ShortcutActivity;
import com.alvolia.android.brightness.WidgetService;

import com.alvolia.android.brightness.CleanState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The 'more' page (BrightnessFragment), reached from MainActivity's fourth tab. */
@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

    @Before
    public void cleanState() throws Exception {
        // CleanState.reset drops the LocalBroadcastManager singleton, MainActivity.instance and
        // BackgroundViewService.isOn, and empties Zc.inventory, so nothing from an earlier test
        // leaks in.
        CleanState.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private BrightnessFragment page;

    @Before
    public void openMorePage() {
        // With "1" stored here, MainActivity starts with the summary dialog rather than the
        // consent one (see DialogsTest), so the page opens as after a consented first run.
        BrightnessPrefs.putString(app, "isAccessibilityAgree", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(3);
        // Idling runs the pager's pending work, so pages[3] has a bound view before view() is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        page = (BrightnessFragment) main.pages[3];
    }

    private View view(int id) {
        // Looks only inside the fragment's own view, so ids resolve against the 'more' page and
        // not other pages; getView() is null while the page is unbound.
        return page.getView().findViewById(id);
    }

    private void drag(SeekBar bar, int progress) {
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called directly,
        // as a real finger lift would.
        bar.setProgress(progress);
        page.delayListener.onStopTrackingTouch(bar);
    }

    @Test
    public void stepSizeBarSavesUnitAndKeepsOneOrMore() {
        SeekBar bar = (SeekBar) view(R.id.seekBar2);
        // On a clean start the bar spans 0 to 30 and sits at 10.
        assertEquals(30, bar.getMax());
        assertEquals(10, bar.getProgress());

        drag(bar, 5);
        // The label shows the step both ways: progress 5 gives "-5 / +5".
        assertEquals("-5 / +5", ((TextView) view(R.id.tv_delay_value)).getText().toString());
        // Licence state 2: no snap to 10 (that needs getFreeExpireState == 0, which getLicenseState never allows).
        assertEquals(5, BrightnessPrefs.getInt(0, app, "brightnessUnit"));

        drag(bar, 0);
        // Dragging to 0 is raised to 1, both on the bar and in brightnessUnit, so the step is
        // never zero.
        assertEquals(1, bar.getProgress());
        assertEquals(1, BrightnessPrefs.getInt(0, app, "brightnessUnit"));

        // The page reads the saved step back when it is bound again.
        main.viewPager.setCurrentItem(0);
        // Each pager move needs its own idle before the next, or page 3 would not be unbound and
        // bound again.
        shadowOf(Looper.getMainLooper()).idle();
        main.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The bar is looked up again because the rebound page may hold a new view.
        assertEquals(1, ((SeekBar) view(R.id.seekBar2)).getProgress());
    }

    @Test
    public void modeChoiceMovesMarkOnce() {
        TextView auto = (TextView) view(R.id.mode1_select);
        TextView manual = (TextView) view(R.id.mode2_select);
        // The chosen mode's text holds a non-empty mark and the other holds "", so the first mark
        // is kept to compare after the switch.
        CharSequence mark = auto.getText();
        assertTrue(mark.length() > 0);

        manual.performClick();
        assertEquals(mark.toString(), manual.getText().toString());
        assertEquals("", auto.getText().toString());
        assertEquals(app.getString(R.string.mode_changed), ShadowToast.getTextOfLatestToast());

        // The same choice again changes nothing.
        ShadowToast.reset();
        manual.performClick();
        // ShadowToast.reset clears the count, so zero here means the repeated click on the chosen
        // mode showed no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void exitStopsServicesAndEndsProcess() {
        // mode2_zone acts as exit; getNextStoppedService returns stops in order, so these asserts
        // also check that BackgroundViewService stops before WidgetService, and then the process
        // is killed.
        view(R.id.mode2_zone).performClick();
        assertEquals(BackgroundViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void customShortcutCarriesLevelToShortcutActivity() {
        ((SeekBar) view(R.id.seekBar1)).setProgress(40);
        // The shortcut reads seekBar1 at click time, so the 40 set just before must arrive as
        // brightnessCount 40.
        view(R.id.shortcut_custom).performClick();
        assertEquals(app.getString(R.string.shortcut_alert), ShadowToast.getTextOfLatestToast());

        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        Intent shortcut = null;
        // The shortcut Intent travels as a Parcelable extra of the first broadcast; every extra is
        // scanned instead of naming the key, and the last Intent found is kept.
        for (String key : broadcast.getExtras().keySet()) {
            Parcelable extra = broadcast.getParcelableExtra(key);
            if (extra instanceof Intent) {
                shortcut = (Intent) extra;
            }
        }
        assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
        // The hidden extra names are the ones ShortcutActivity reads: it stores the carried level.
        Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup();
        // The launched ShortcutActivity stores the carried level, so brightnessCount proves the
        // extras match what it reads.
        assertEquals(40, BrightnessPrefs.getInt(0, app, "brightnessCount"));
    }

    @Test
    public void outsideLinksAndEntriesOpenTheirPages() {
        view(R.id.brightness_gps_timer).performClick();
        // These two entries open pages by data URI; only the presence of a URI is checked, not its
        // value.
        assertNotNull(shadowOf(main).getNextStartedActivity().getData());
        view(R.id.mode3_zone).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity().getData());

        view(R.id.brightness_turn_on).performClick();
        assertEquals(FreeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view(R.id.brightness_turn_off).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view(R.id.brightness_turn_off_others).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Null here shows the five clicks started exactly five activities.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
