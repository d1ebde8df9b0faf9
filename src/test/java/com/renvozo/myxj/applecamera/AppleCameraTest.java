/*
 * Tests the camera page's beauty and adjust panels, the presenter's auto-save and the mode row,
 * checking each action against the fields the effect renderer records. setUp builds a fresh
 * activity and takes its renderer from the effect helper. Each test drives the page through the
 * view tree with the Ui helpers and idles the main looper so that clicks, fragment transactions
 * and posted work take effect before any assertion. Several of the objects involved are
 * process-wide singletons or static fields, so tearDown puts them back to their defaults for the
 * next test.
 */
package com.renvozo.myxj.applecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;
import com.renvozo.myxj.Ui;
import com.renvozo.myxj.applecamera.activity.AppleCameraActivity;
import com.renvozo.myxj.applecamera.model.AppleBeautyManager;
import com.renvozo.myxj.applecamera.model.AppleBeautyModel;
import com.renvozo.myxj.applecamera.model.AppleModeState;
import com.renvozo.myxj.applecamera.helper.SnapshotTaskManager;
import com.renvozo.myxj.common.activity.BaseActivity;
import com.renvozo.myxj.common.widget.bubbleseekbar.TwoDirSeekBar;
import com.renvozo.myxj.common.widget.dialog.ResetConfirmDialog;
import com.renvozo.myxj.core.mtee.MTEEProcessor;
import com.renvozo.myxj.effect.processor.AppleEffectProcessor;
import com.renvozo.sencecamera.R;

import java.io.File;
import java.io.FileOutputStream;

import background.BackgroundUriScheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3-5: the beauty and adjust panels and the camera presenter, in AppleCameraActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppleCameraTest {
    /**
     * Rebuilt in setUp, and replaced inside tests that need their own launch conditions.
     */
    private AppleCameraActivity camera;
    /**
     * The renderer behind the activity's effect helper; the assertions read its recorded alpha,
     * palette, filter, AR and enabled fields.
     */
    private MTEEProcessor renderer;

    @Before
    public void setUp() {
        // The click debounce is process-wide: start it at this test's clock.
        BaseActivity.isProcessing(0);
        BaseActivity.isProcessing(0L);
        camera = Robolectric.buildActivity(AppleCameraActivity.class).setup().get();
        // The cast expects the effect helper to be an AppleEffectProcessor, and it fails here if
        // it is not.
        renderer = ((AppleEffectProcessor) camera.getEffectHelper()).mteeProcessor;
        // Lets 600 ms of looper time pass after launch, so delayed start-up work has run and the
        // first click is measured against the debounce clock set above.
        Ui.idle(600);
    }

    @After
    public void tearDown() {
        // The manager and model are singletons that outlive the activity, so each value changed by
        // a test is restored here; without this, a later test would start from a slid or reset
        // value.
        AppleBeautyManager manager = AppleBeautyManager.getInstance();
        for (AppleBeautyItemBean item : manager.getBeautyItems()) {
            // Every item goes back to its default, so a later test reading the defaults (50 for
            // the smooth item, 30 for type 5) sees them.
            item.setCurrentValueByMode(item.getDefaultValueByMode());
        }
        manager.setCurrentItem(null);
        // Clears a request left by a test that fails before the panel consumes it.
        AppleBeautyManager.pendingType = null;
        AppleModeState.setBeautyOpen(true);
        AppleBeautyModel.instance().paletteCache.clear();
    }

    /**
     * Opens a panel by clicking its button, idles so the fragment transaction commits, then finds
     * the panel by tag among the children of the fragment hosted in fl_apple_panel. It asserts
     * that the panel is visible and returns its root view, and a missing fragment ends in a
     * NullPointerException.
     */
    private View panel(String tag, int button) {
        camera.findViewById(button).performClick();
        Ui.idle(0);
        Fragment panel = camera.getSupportFragmentManager().findFragmentById(R.id.fl_apple_panel)
                .getChildFragmentManager().findFragmentByTag(tag);
        assertTrue(panel.isVisible());
        return panel.requireView();
    }

    @Test
    public void beautySliderResetCompareAndClose() {
        View view = panel(AppleCameraActivity.BEAUTY, R.id.btn_apple_beauty);
        // Fourteen beauty items are expected in the parts list.
        assertEquals(14, ((RecyclerView) view.findViewById(R.id.rv_apple_parts)).getAdapter().getItemCount());
        AppleBeautyItemBean smooth = AppleBeautyManager.getInstance().getCurrentItem();
        // With no item chosen beforehand, the panel is expected to open on type 1001.
        assertEquals(1001, smooth.getType());

        // The beauty bar runs from 0 to 100, so a touch at 0.8 of its width gives 80, which the
        // renderer receives as an alpha of 80 / 100 = 0.8.
        Ui.slide(view.findViewById(R.id.sb_selfie_alpha), 0.8f);
        assertEquals(80, smooth.getCurrentValueByMode());
        assertEquals(0.8f, renderer.beautyAlpha.get(1001), 0.001f);

        View compare = view.findViewById(R.id.iv_selfie_before_after);
        // The compare button shows once the value differs from its default.
        assertEquals(View.VISIBLE, compare.getVisibility());
        // While the button is held the renderer has its effect switched off, and letting go
        // switches it back on.
        Ui.touch(compare, MotionEvent.ACTION_DOWN, 0.5f);
        assertFalse(renderer.effectEnabled);
        Ui.touch(compare, MotionEvent.ACTION_UP, 0.5f);
        assertTrue(renderer.effectEnabled);

        // The reset click opens a confirm dialog and changes nothing until its confirm button is
        // pressed.
        view.findViewById(R.id.ll_apple_parts_reset).performClick();
        Ui.idle(0);
        ((ResetConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_reset_confirm).performClick();
        Ui.idle(0);
        // The reset brings the value back to the default of 50, or an alpha of 0.5.
        assertEquals(50, smooth.getCurrentValueByMode());
        assertEquals(0.5f, renderer.beautyAlpha.get(1001), 0.001f);
        // The panel follows the reset: the slider, the reset button and the compare button.
        assertEquals(50, ((TwoDirSeekBar) view.findViewById(R.id.sb_selfie_alpha)).getValue());
        // Back at its default, there is nothing to reset or compare, so the reset button is
        // disabled and the compare button hidden.
        assertFalse(view.findViewById(R.id.ll_apple_parts_reset).isEnabled());
        assertEquals(View.INVISIBLE, compare.getVisibility());

        // The 600 ms gap keeps the back click from falling inside the debounce window of the reset
        // clicks.
        Ui.idle(600);
        view.findViewById(R.id.iv_apple_parts_back).performClick();
        Ui.idle(0);
        assertFalse(camera.getSupportFragmentManager().findFragmentById(R.id.fl_apple_panel)
                .getChildFragmentManager().findFragmentByTag(AppleCameraActivity.BEAUTY).isVisible());
    }

    @Test
    public void adjustChoosePaletteSlideCompareAndClose() {
        View view = panel(AppleCameraActivity.ADJUST, R.id.btn_apple_adjust);
        RecyclerView list = view.findViewById(R.id.rv_apple_adjust);
        // Six adjust items are expected, and they are found by their label text.
        assertEquals(6, list.getAdapter().getItemCount());

        Ui.withText(list, "Film").performClick();
        Ui.idle(0);
        // Choosing Film makes the model's current bean the one of type 2.
        assertEquals(2L, AppleBeautyModel.instance().getCurrentBean().type);
        TwoDirSeekBar slider = view.findViewById(R.id.sb_selfie_alpha);
        View compare = view.findViewById(R.id.iv_selfie_before_after);
        // At its starting value the compare button stays hidden.
        assertEquals(View.INVISIBLE, compare.getVisibility());
        // The adjust bar is centred on zero. Going by the expected values, a touch at 0.75 gives
        // 25 and one at 0.25 gives −25, which is 100 steps per full width about the middle.
        Ui.slide(slider, 0.75f);
        assertEquals(25, AppleBeautyModel.instance().getCurrentBean().cur_value);
        // The renderer keeps one value per palette type, so Film's 25 stays under key 2 after
        // Contrast is chosen.
        assertEquals(Integer.valueOf(25), renderer.paletteValues.get(2L));
        assertEquals(View.VISIBLE, compare.getVisibility());

        Ui.withText(list, "Contrast").performClick();
        Ui.idle(0);
        // Switching items loads the new item's value into the same slider, which is 0 for
        // Contrast.
        assertEquals(0, slider.getValue());
        Ui.slide(view.findViewById(R.id.sb_selfie_alpha), 0.25f);
        // The slider is looked up again before the drag, and Contrast at 0.25 reaches the renderer
        // as −25 under key 102.
        assertEquals(Integer.valueOf(-25), renderer.paletteValues.get(102L));

        Ui.touch(compare, MotionEvent.ACTION_DOWN, 0.5f);
        assertFalse(renderer.effectEnabled);
        Ui.touch(compare, MotionEvent.ACTION_UP, 0.5f);
        assertTrue(renderer.effectEnabled);

        Ui.idle(600);
        view.findViewById(R.id.iv_apple_adjust_back).performClick();
        Ui.idle(0);
        assertFalse(camera.getSupportFragmentManager().findFragmentById(R.id.fl_apple_panel)
                .getChildFragmentManager().findFragmentByTag(AppleCameraActivity.ADJUST).isVisible());
    }

    @Test
    public void itemAskedForByAnotherPageIsSelectedOnce() {
        // The item must be cleared before launch, or the leftover current item could be chosen in
        // place of the pending one.
        AppleBeautyManager.getInstance().setCurrentItem(null);
        // The static request is read when the beauty panel opens, and it is set before the
        // activity is built.
        AppleBeautyManager.pendingType = "bigeyes";
        ActivityController<AppleCameraActivity> first = Robolectric.buildActivity(AppleCameraActivity.class).setup();
        camera = first.get();
        View view = panel(AppleCameraActivity.BEAUTY, R.id.btn_apple_beauty);
        // The request is consumed once it has been applied, so a later opening does not select it
        // again.
        assertNull(AppleBeautyManager.pendingType);
        assertEquals(5, AppleBeautyManager.getInstance().getCurrentItem().getType());
        // The slider shows the stored value of item type 5, which is 30.
        assertEquals(30, ((TwoDirSeekBar) view.findViewById(R.id.sb_selfie_alpha)).getValue());

        // Closed and opened again: the panel starts from the default item, marked, its value shown.
        first.destroy();
        // A new activity with no pending request falls back to type 1001 at 50.
        camera = Robolectric.buildActivity(AppleCameraActivity.class).setup().get();
        view = panel(AppleCameraActivity.BEAUTY, R.id.btn_apple_beauty);
        assertEquals(1001, AppleBeautyManager.getInstance().getCurrentItem().getType());
        assertEquals(50, ((TwoDirSeekBar) view.findViewById(R.id.sb_selfie_alpha)).getValue());
    }

    @Test
    public void autoSaveStartsOnlyWhereBackgroundSavingIsAllowed() throws Exception {
        // The one-byte file lets the copy be checked by its length.
        File shot = new File(camera.getCacheDir(), "shot.mp4");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(7);
        }
        SnapshotTaskManager.results.clear();
        camera.getPresenter().autoSaveSnapshot(shot.getPath());
        Ui.idle(100);
        // With the scheme not listed as supported, no save is recorded even after 100 ms of looper
        // time.
        assertTrue(SnapshotTaskManager.results.isEmpty());

        // Listing the scheme allows the save, and the save finishes off the main thread, so the
        // test uses await rather than a fixed idle.
        BackgroundUriScheme.supported.add("appleSnapshot");
        try {
            camera.getPresenter().autoSaveSnapshot(shot.getPath());
            Ui.await(() -> !SnapshotTaskManager.results.isEmpty());
            // A result length of 1 shows that the single byte written above was copied.
            assertEquals(1, new File(SnapshotTaskManager.results.values().iterator().next()).length());
        } finally {
            // The supported set is static, so it is emptied even when an assertion fails.
            BackgroundUriScheme.supported.clear();
        }
    }

    @Test
    public void modeChoiceReappliesBeautyAndFilter() {
        // Classic is chosen at start: no AR, the default filter at 0.8.
        assertEquals(camera.getEffectHelper().getDefaultFilterConfigPath(), renderer.filterConfig);
        // The classic mode starts with a filter alpha of 0.8 and a beauty alpha of 0.3 for type 5.
        assertEquals(0.8f, renderer.filterAlpha, 0.001f);
        assertEquals(0.3f, renderer.beautyAlpha.get(5), 0.001f);

        Ui.withText(camera.findViewById(R.id.ll_apple_modes), "Film").performClick();
        // The click is expected to apply the mode at once, since the asserts follow without any
        // idle.
        assertEquals("film", AppleModeState.currentModeId);
        assertEquals(0, renderer.arMode);
        assertEquals("apple/ar/film/ar.plist", renderer.arConfig);
        assertEquals("apple/filter/film/configuration.plist", renderer.filterConfig);
        // Film brings its own AR and filter configuration files and a filter alpha of 0.7.
        assertEquals(0.7f, renderer.filterAlpha, 0.001f);

        // The reset counter is read before the switch, so only the reset caused by returning to
        // Classic is counted.
        int resets = renderer.arResets;
        Ui.withText(camera.findViewById(R.id.ll_apple_modes), "Classic").performClick();
        // Going back to Classic resets AR exactly once, clears the AR configuration and restores
        // the default filter.
        assertEquals(resets + 1, renderer.arResets);
        assertNull(renderer.arConfig);
        assertEquals(camera.getEffectHelper().getDefaultFilterConfigPath(), renderer.filterConfig);
    }
}
