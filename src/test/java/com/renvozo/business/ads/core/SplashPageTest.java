/*
 * Drives the splash ad page from the intent extras the splash flow sends it: a cold-start flag,
 * load parameters and an ad whose image may already sit in the bitmap cache. The tests cover a
 * countdown that ignores back and then opens the start class named in shared preferences, an
 * immediate jump after leaving and returning, and a failed render with no ad. They also cover the
 * data layer that loads an ad and its material from the fake server and starts the page itself, a
 * video element and a paged cycle splash. setUp and tearDown set and reset the singletons, report
 * log and caches these paths write to.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvolia.android.brightness.MainActivity;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.feature.startup.model.StartupDataLayerManager;

import java.time.Duration;

import adserver.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import startup.StartupState;
import watchdog.ShowRecord;

/** The splash page (AdActivity) from the extras the splash flow gives it. */
@RunWith(RobolectricTestRunner.class)
public class SplashPageTest {

    @Before
    public void setUp() {
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        // The page moves on to the class this preference names, which is why every test expects
        // the host's main activity as the next started activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_default_table", Context.MODE_PRIVATE).edit()
                .putString("def_startup_class_name", MainActivity.class.getName()).commit();
        // Position "1" matches the params' position id and the key the fake server's ads are
        // stored under.
        StartupAdManager.Holder.INSTANCE.adPositionId = "1";
    }

    @After
    public void tearDown() {
        // Each value reset here is static or singleton state a test writes; without the reset,
        // results would depend on the order the tests run in.
        ReportServer.received.clear();
        com.renvozo.business.ads.core.utils.BackgroundImageCache.Holder.INSTANCE.images.clear();
        StartupState.allowPrefetch = true;
        StartupState.cacheReleasable = false;
        StartupAdManager.Holder.INSTANCE.adPositionId = null;
        ShowRecord.ShowRecordStore.INSTANCE.isLastStartupShowSuccess = false;
        ShowRecord.ShowRecordStore.INSTANCE.currentShowSuccessTimes = 0;
    }

    /**
     * With withAd false the intent carries only the cold-start flag, which is the no-ad case the
     * render-failure test relies on.
     */
    private static Intent splash(boolean withAd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("bundle_cold_start_up", true);
        if (withAd) {
            SyncLoadParams params = new SyncLoadParams();
            params.adPositionId = "1";
            params.dspName = "meitu";
            AdDataBean ad = new AdDataBean();
            ad.ad_id = "s1";
            ad.render_info = new RenderInfoBean();
            ad.render_info.title = "Spring splash";
            ad.ad_imp_type = 3;
            com.renvozo.business.ads.core.bean.ElementsBean image = new com.renvozo.business.ads.core.bean.ElementsBean();
            image.element_type = 2;
            image.resource = "https://cdn.example/spring.png";
            ad.render_info.elements = java.util.Collections.singletonList(image);
            // The bitmap is cached under the element's resource url so the page can draw it
            // without a download; a 2x2 bitmap is enough for showsImage to find a drawable.
            com.renvozo.business.ads.core.utils.BackgroundImageCache.Holder.INSTANCE.images.put(image.resource,
                    android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
            intent.putExtra("startup_ad_params", params).putExtra("startup_ad_data", ad);
        }
        return intent;
    }

    /** Whether the view shows an image (Meitu's generator draws the splash's image). */
    private static boolean showsImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void splashShowsItsAdCountsDownThenOpensTheHostPageAndIgnoresBack() {
        // setup runs create, start and resume, so the ad is already rendered into videoLayout when
        // the image is looked for.
        AdActivity page = Robolectric.buildActivity(AdActivity.class, splash(true)).setup().get();
        assertTrue(showsImage(page.videoLayout));

        // Back is pressed first to show it has no effect: nothing has finished at the next check.
        page.onBackPressed();
        // The page is still open at 2900 ms and has finished by 3100 ms, so the countdown ends
        // inside that 200 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingAndReturningJumpsAtOnceAndAFailedRenderGoesOn() {
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, splash(true)).setup();
        AdActivity page = controller.get();
        // Stopping alone does not finish the page; the jump happens when it is restarted and
        // started again, with no looper idling needed.
        controller.pause().stop();
        assertFalse(page.isFinishing());
        controller.restart().start();
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // No ad, no dsp: the render fails, the flow is told, and the page goes on at once.
        AdActivity empty = Robolectric.buildActivity(AdActivity.class, splash(false)).setup().get();
        // Idling runs the posted work, so the failure is reported and the page has finished before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
        // The code and message are matched exactly as the report log stores them.
        assertTrue(ReportServer.received.contains("splash_fail code=41001 渲染失败"));
        assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashDataLayerLoadsTheAdAndItsImagesThenOpensTheSplashPage() throws Exception {
        AdDataBean ad = new AdDataBean();
        ad.ad_id = "s2";
        ad.render_info = new RenderInfoBean();
        ad.render_info.title = "Loaded splash";
        ad.ad_imp_type = 3;
        com.renvozo.business.ads.core.bean.ElementsBean image = new com.renvozo.business.ads.core.bean.ElementsBean();
        image.element_type = 2;
        image.resource = "https://cdn.example/splash.png";
        ad.render_info.elements = java.util.Collections.singletonList(image);
        // The fake server answers position "1" with this ad and the image url with PNG bytes built
        // by AdSlotTest.
        adserver.AdServer.INSTANCE.ads.put("1", ad);
        adserver.AdServer.INSTANCE.materials.put(image.resource, AdSlotTest.png());
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            // The start is polled for with await rather than asserted at once, because the load
            // completes off the test's own call.
            new StartupDataLayerManager(app, "1", true).load();
            // peek leaves the intent queued, so getNextStartedActivity can still take it on the
            // next line.
            AdSlotTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("bundle_cold_start_up", false));
            assertEquals("s2", ((AdDataBean) started.getSerializableExtra("startup_ad_data")).ad_id);
            assertEquals("1", ((SyncLoadParams) started.getSerializableExtra("startup_ad_params")).getAdPositionId());
            // The data layer puts the downloaded image in the same cache that splash() fills by
            // hand.
            assertTrue(com.renvozo.business.ads.core.utils.BackgroundImageCache.Holder.INSTANCE.images.containsKey(image.resource));

            // The splash shows: the hot-start rules' record counts it.
            Robolectric.buildActivity(AdActivity.class, started).setup();
            assertTrue(ShowRecord.ShowRecordStore.INSTANCE.isLastStartupShowSuccess);
            assertEquals(1, ShowRecord.ShowRecordStore.INSTANCE.currentShowSuccessTimes);

            // No ad for the position.
            ReportServer.received.clear();
            adserver.AdServer.INSTANCE.ads.clear();
            new StartupDataLayerManager(app, "1", false).load();
            // With no ad for the position, the load reports this failure and no page is started.
            AdSlotTest.await(() -> ReportServer.received.contains("splash_fail code=20004 splash load failed"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Done in finally because the fake server and cache are shared; a failed assert would
            // otherwise leave this ad for later tests.
            adserver.AdServer.INSTANCE.clear();
            com.renvozo.business.ads.core.utils.BackgroundImageCache.Holder.INSTANCE.images.clear();
        }
    }

    @Test
    public void aVideoSplashFromTheServerPlaysOnItsPage() throws Exception {
        AdDataBean ad = new AdDataBean();
        ad.ad_id = "s3";
        ad.render_info = new RenderInfoBean();
        ad.ad_imp_type = 3;
        com.renvozo.business.ads.core.bean.ElementsBean video = new com.renvozo.business.ads.core.bean.ElementsBean();
        video.element_type = com.renvozo.business.ads.core.bean.ElementsBean.TYPE_VIDEO;
        video.resource = "https://cdn.example/splash.mp4";
        // A single byte of material is enough, since the test only checks that the player starts
        // and stops.
        adserver.AdServer.INSTANCE.materials.put(video.resource, new byte[]{0});
        ad.render_info.elements = java.util.Collections.singletonList(video);
        adserver.AdServer.INSTANCE.ads.put("1", ad);
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            new StartupDataLayerManager(app, "1", true).load();
            AdSlotTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // Focus is given and the looper idled before the player is read, so the page is in the
            // state it would have on screen.
            controller.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            com.renvozo.business.ads.core.view.PlayerBaseView player = controller.get().videoLayout.getMtbPlayerView();
            assertTrue(player instanceof com.renvozo.business.ads.meitu.ui.widget.player.PlayerView);
            assertTrue(player.getMediaPlayer().isPlaying());
            // Pausing and stopping the page stops playback.
            controller.pause().stop();
            assertFalse(player.getMediaPlayer().isPlaying());
        } finally {
            adserver.AdServer.INSTANCE.clear();
        }
    }

    @Test
    public void aCycleSplashPagesThroughItsStagesAndReportsEachPage() throws Exception {
        AdDataBean ad = new AdDataBean();
        ad.ad_id = "s4";
        ad.render_info = new RenderInfoBean();
        ad.render_info.template = RenderInfoBean.TemplateConstants.CYCLE_SPLASH;
        ad.ad_imp_type = 3;
        java.util.List<com.renvozo.business.ads.core.bean.ElementsBean> elements = new java.util.ArrayList<>();
        // Two stage elements, each with its own image and link, plus a slide element; the pager
        // below holds two pages, so the slide element does not become one.
        for (int stage = 1; stage <= 2; stage++) {
            com.renvozo.business.ads.core.bean.ElementsBean page = new com.renvozo.business.ads.core.bean.ElementsBean();
            page.element_type = 2;
            page.cycle_splash = true;
            page.cycle_stage = stage;
            page.resource = "https://cdn.example/page" + stage + ".png";
            page.link_instructions = "https://shop.example/page" + stage;
            adserver.AdServer.INSTANCE.materials.put(page.resource, AdSlotTest.png());
            elements.add(page);
        }
        com.renvozo.business.ads.core.bean.ElementsBean slide = new com.renvozo.business.ads.core.bean.ElementsBean();
        slide.element_type = 10;
        slide.slide_config = new com.renvozo.business.ads.core.bean.ElementsBean.SlideConfig();
        slide.slide_config.direction = 3;
        elements.add(slide);
        ad.render_info.elements = elements;
        adserver.AdServer.INSTANCE.ads.put("1", ad);
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            new StartupDataLayerManager(app, "1", true).load();
            AdSlotTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            AdActivity page = Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            androidx.viewpager2.widget.ViewPager2 pager = AdSlotTest.find(page.videoLayout, androidx.viewpager2.widget.ViewPager2.class);
            assertEquals(androidx.viewpager2.widget.ViewPager2.ORIENTATION_HORIZONTAL, pager.getOrientation());
            assertEquals(2, pager.getAdapter().getItemCount());
            // The images may sit in the pager's parent rather than the pager, so the parent is
            // searched when there is one.
            assertTrue(showsImage(pager.getParent() instanceof View ? (View) pager.getParent() : pager));

            // Moving to index 1 without smooth scrolling and idling fires the page change; its
            // report names position 1 and the page, and the assert message prints the whole log if
            // it is missing.
            pager.setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ReportServer.received.toString(), ReportServer.received.contains("impression position=1 page= {qpon_p=1}"));
        } finally {
            adserver.AdServer.INSTANCE.clear();
        }
    }
}
