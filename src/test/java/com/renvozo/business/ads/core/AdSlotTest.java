/*
 * Drives ad slots end to end. A test registers a slot config, an ad and its material bytes in
 * AdServer.INSTANCE, sets the slot's config id, calls refresh and waits for the load callback. It
 * then checks the built views, the host callbacks and the lines collected in
 * ReportServer.received. Each test gets a fresh activity holding one MtbBaseLayout whose load,
 * refresh and click callbacks append short strings to events, so callback order can be asserted as
 * a single list. Because loads answer off the main thread, await polls and drains the main looper
 * until the asserted state appears, and the shared singletons are cleared after each test.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.MtbRefreshCallback;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.agent.RefreshParams;
import com.renvozo.business.ads.core.view.CountDownCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.MtbIpView;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.core.view.MtbLinkageIconLayout;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerView;
import com.renvozo.immersive.ad.MTImmersiveAD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import adserver.ReportServer;
import cache.DisplayingAdCache;
import dspconfig.DspConfigManager;
import observer.ObserverManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rewardad.AdLoadCallback;

/** An ad slot (MtbBaseLayout) loading its ad through AdAgent from the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    /**
     * Callback log in arrival order; tests compare it through its toString, so the exact wording
     * of each entry matters.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;
    private MtbBaseLayout slot;

    @Before
    public void setUp() {
        // The SDK core is initialised with the application before any slot is built.
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        slot = new MtbBaseLayout(activity, null);
        // The slot fills the width and is 300 px high.
        activity.setContentView(slot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // Loads log "loaded" or "failed <code>", refreshes log "refreshSuccess", "refreshFail" or
        // "adLoadSucc <ad id>", and animation callbacks are ignored.
        slot.loadListener = new AdLoadCallback() {
            @Override public void onLoadSuccess() { events.add("loaded"); }
            @Override public void onLoadFailure(int code, String msg) { events.add("failed " + code); }
        };
        slot.refreshCallback = new MtbRefreshCallback() {
            @Override public void refreshSuccess() { events.add("refreshSuccess"); }
            @Override public void refreshFail() { events.add("refreshFail"); }
            @Override public void onAnimationStart() { }
            @Override public void onAnimationEnd() { }
            @Override public void onAnimationCancel() { }
            @Override public void onAdLoadSucc(AdDataBean adDataBean) { events.add("adLoadSucc " + adDataBean.ad_id); }
        };
        // A click logs position, dsp name and idea id separated by spaces, for example "click 101
        // <dsp> idea_a1".
        slot.clickCallback = (position, dsp, idea) -> events.add("click " + position + " " + dsp + " " + idea);
    }

    @After
    public void tearDown() {
        // Destroys the slot, then empties every singleton the tests fill, since each one outlives
        // a single test.
        slot.destroy();
        AdServer.INSTANCE.clear();
        ReportServer.received.clear();
        DspConfigManager.Holder.INSTANCE.nodes.clear();
        BackgroundImageCache.Holder.INSTANCE.images.clear();
        MTImmersiveAD.openedPages.clear();
    }

    /**
     * Registers, under the config id, a node for the position on page "home" with the given
     * position type; setAdConfigId looks the id up in this map.
     */
    private static void slotConfig(String configId, String positionId, String type) {
        DspConfigNode node = new DspConfigNode();
        node.mAdPositionId = positionId;
        node.mPageId = "home";
        node.position_type = type;
        AdServer.INSTANCE.slots.put(configId, node);
    }

    /**
     * Builds an ad whose idea id is "idea_" plus its id, with ad_imp_type 1 and one element of
     * type 2 carrying the image url and link.
     */
    private static AdDataBean ad(String id, String title, String image, String link) {
        AdDataBean ad = new AdDataBean();
        ad.ad_id = id;
        ad.idea_id = "idea_" + id;
        ad.ad_imp_type = 1;
        ad.render_info = new RenderInfoBean();
        ad.render_info.title = title;
        ElementsBean element = new ElementsBean();
        element.element_type = 2;
        element.resource = image;
        element.link_instructions = link;
        // singletonList cannot grow, so tests that add elements first copy it into an ArrayList.
        ad.render_info.elements = Collections.singletonList(element);
        return ad;
    }

    /** PNG bytes of a small picture, as the ad server serves an image. */
    public static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A 4 by 4 ARGB bitmap compressed as PNG at quality 100 gives real image bytes that decode
        // back to a bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The load answers on the SDK's threads, then on the main thread: wait for what is asserted. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Worked timing: the condition is checked about every 5 ms, and an AssertionError is
        // thrown once more than 5000 ms have passed since the call.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            // Idling the main looper after each sleep runs the callbacks the load posted there;
            // without it the main-thread half of the load would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that checks the view itself first, then children in index order, and
     * returns the first match or null. Tests nest calls to narrow the search to one subtree.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void refreshLoadsTheSlotsAdShowsItAndReportsClicksAndImpressions() throws Exception {
        slotConfig("home_banner", "101", DspConfigNode.TYPE_FIXED);
        // The web address is encoded so it survives as one query parameter of the launch link.
        String link = "mtad://launch?type=1&page_id=p1&web_url=" + Uri.encode("https://shop.example/a1");
        AdServer.INSTANCE.ads.put("101", ad("a1", "Summer sale", "https://cdn.example/a1.png", link));
        AdServer.INSTANCE.materials.put("https://cdn.example/a1.png", png());
        // The default callback logs "shown" with the idea id once the slot shows an ad.
        slot.setMtbDefaultCallback((position, failed, dsp, idea, width, height) -> events.add("shown " + idea));

        slot.setAdConfigId("home_banner");
        slot.refresh(null);
        await(() -> events.contains("loaded"));

        // Order on success: the ad bean arrives, the ad is shown, the refresh succeeds, and only
        // then does the load listener hear "loaded".
        assertEquals("[adLoadSucc a1, shown idea_a1, refreshSuccess, loaded]", events.toString());
        // Exactly one request went out, for position 101.
        assertEquals(Collections.singletonList("101"), AdServer.INSTANCE.requests);
        assertEquals("101", slot.getSyncLoadParams().getAdPositionId());
        // Meitu's generator built the ad into the slot.
        ImageView image = find(find(slot, PaddingFrameLayout.class), ImageView.class);
        assertNotNull(image.getDrawable());
        assertTrue(ReportServer.received.contains("load position=101 dsp=meitu"));

        // A click reports, tells the host, and opens the link's in-app web page (jump type 1).
        image.performClick();
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains(
                "interaction_click ad_id=a1 ad_idea_id=idea_a1 ad_position_id=101 link=" + link));
        assertTrue(events.toString(), events.contains("click 101 meitu idea_a1"));
        assertEquals("https://shop.example/a1", MTImmersiveAD.openedPages.get(0).url);

        // Lays the slot out at 480 by 300 before pausing; after the pause the reports include a
        // view_impression for position 101.
        slot.layout(0, 0, 480, 300);
        slot.pause();
        assertTrue(slot.isPaused);
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("view_impression position=101"));
        slot.stop();
        // tearDown destroys the slot again, so a second destroy must not throw.
        slot.destroy();
    }

    @Test
    public void refreshHandsTheSlotsOwnAdToTheMeituRenderer() throws Exception {
        slotConfig("home_card", "104", DspConfigNode.TYPE_FIXED);
        AdServer.INSTANCE.ads.put("104", ad("m1", "Card", "https://cdn.example/m1.png", null));
        AdServer.INSTANCE.materials.put("https://cdn.example/m1.png", png());
        slot.setAdConfigId("home_card");
        slot.refresh(null);
        await(() -> events.contains("loaded"));

        // Meitu counted the display, set the slot's ad json to the idea id, and its generator built the ad in the slot.
        assertEquals(Integer.valueOf(1), DisplayingAdCache.sCache.get("104m1idea_m1"));
        assertEquals("idea_m1", slot.adAgent.adJson);
        assertNotNull(find(find(slot, PaddingFrameLayout.class), ImageView.class).getDrawable());

        // An ad whose image the server does not have fails in Meitu's render: the slot hears the failure.
        events.clear();
        // No bytes are stored for m2's image url, so its render fails and the refresh reports
        // failure.
        AdServer.INSTANCE.ads.put("104", ad("m2", "Card", "https://cdn.example/m2.png", null));
        slot.refresh(null);
        await(() -> events.contains("refreshFail"));
        assertTrue(slot.adAgent.recentRenderFailed);
    }

    @Test
    public void aVideoAdPlaysInAVideoSlotAndPausesWithIt() throws Exception {
        VideoBaseLayout video = new VideoBaseLayout(activity, null);
        // This layout replaces the slot as content and shares its load listener, so "loaded" lands
        // in the same events list; tearDown still destroys the original slot.
        activity.setContentView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        video.loadListener = slot.loadListener;
        slotConfig("feed_video", "105", DspConfigNode.TYPE_FIXED);
        AdDataBean ad = ad("v1", "Trailer", null, null);
        ElementsBean element = ad.render_info.elements.get(0);
        element.element_type = ElementsBean.TYPE_VIDEO;
        element.resource = "https://cdn.example/v1.mp4";
        // The video file is one byte; the test only checks that the player reaches the playing
        // state.
        AdServer.INSTANCE.materials.put(element.resource, new byte[]{0});
        AdServer.INSTANCE.ads.put("105", ad);

        video.setAdConfigId("feed_video");
        video.refresh(null);
        await(() -> events.contains("loaded"));
        PlayerView player = find(video, PlayerView.class);
        assertSame(player, video.getMtbPlayerView());
        // The video starts on its own once loaded. Pausing the layout stops it, and start with the
        // activity resumes it at once.
        await(() -> player.getMediaPlayer().isPlaying());

        video.pause();
        assertFalse(player.getMediaPlayer().isPlaying());
        video.start(activity);
        assertTrue(player.getMediaPlayer().isPlaying());
        video.destroy();
    }

    @Test
    public void textAndScrollingImageElementsShowThroughTheirBuildersAndATapReportsAndOpensTheLink() throws Exception {
        slotConfig("home_text", "106", DspConfigNode.TYPE_FIXED);
        AdDataBean ad = ad("t1", "Text", "https://cdn.example/wide.png", null);
        ad.render_info.elements.get(0).element_type = ElementsBean.TYPE_IMAGE_SCROLL;
        // The first element becomes a scrolling image placed by its position string; the text
        // component is added as a second element.
        ad.render_info.elements.get(0).position = "0,0,900,150";
        ElementsBean text = new ElementsBean();
        text.element_type = ElementsBean.TYPE_TEXT_COMPONENT;
        text.bg_img = "https://cdn.example/text_bg.png";
        text.first_text = "Spring sale";
        text.sec_text = "Up to 50% off";
        text.link_instructions = "https://shop.example/t1";
        ad.render_info.elements = new ArrayList<>(ad.render_info.elements);
        ad.render_info.elements.add(text);
        AdServer.INSTANCE.ads.put("106", ad);
        AdServer.INSTANCE.materials.put("https://cdn.example/wide.png", png());
        AdServer.INSTANCE.materials.put(text.bg_img, png());

        slot.setAdConfigId("home_text");
        slot.refresh(null);
        await(() -> events.contains("loaded"));
        android.widget.HorizontalScrollView scroll = find(slot, android.widget.HorizontalScrollView.class);
        // The scrolling image is built inside a HorizontalScrollView and has its bitmap.
        assertNotNull(find(scroll, ImageView.class).getDrawable());
        List<String> texts = new ArrayList<>();
        collectTexts(slot, texts);
        // Exactly the text element's two lines appear as TextViews, so the ad title is not shown
        // as text.
        assertEquals("[Spring sale, Up to 50% off]", texts.toString());
        // The grandparent of the first TextView is the text component's frame: it holds the bg_img
        // background and takes the touch.
        View textView = (View) find(slot, android.widget.TextView.class).getParent().getParent();
        assertNotNull(textView.getBackground());
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN and UP at (1, 1), 50 ms apart, form a tap, and those coordinates appear as click_x
        // and click_y in the report.
        textView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        textView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // A plain https link opens as an activity whose data is the link.
        assertEquals("https://shop.example/t1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(events.toString(), events.contains("click 106 meitu idea_t1"));
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains(
                "interaction_click ad_id=t1 ad_idea_id=idea_t1 ad_position_id=106 click_x=1 click_y=1 link=https://shop.example/t1"));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aShakeElementOpensItsLinkWhenThePhoneIsShaken() throws Exception {
        slotConfig("home_shake", "107", DspConfigNode.TYPE_FIXED);
        AdDataBean ad = ad("k1", "Shake", "https://cdn.example/k1.png", null);
        ElementsBean shake = new ElementsBean();
        shake.element_type = ElementsBean.TYPE_SHAKE_TWIST;
        // The first gb_shake value, 15, lies between the two readings sent below: 10 opens nothing
        // and 20 opens the link.
        shake.gb_shake = new int[]{15, 0, 0};
        shake.link_instructions = "https://shop.example/k1";
        ad.render_info.elements = new ArrayList<>(ad.render_info.elements);
        ad.render_info.elements.add(shake);
        AdServer.INSTANCE.ads.put("107", ad);
        AdServer.INSTANCE.materials.put("https://cdn.example/k1.png", png());
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor linear = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_LINEAR_ACCELERATION);
        // Adds a linear-acceleration sensor so the shake element has a sensor to register on.
        shadowOf(sensors).addSensor(linear);

        slot.setAdConfigId("home_shake");
        slot.refresh(null);
        await(() -> events.contains("loaded"));
        // Leaving the page and coming back turns the sensors off and on again.
        controller.pause();
        // Pausing the activity must leave no sensor listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.resume();
        shadowOf(sensors).sendSensorEventToListeners(
                org.robolectric.shadows.SensorEventBuilder.newBuilder(linear, new float[]{10f, 0f, 0f}).build());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The stronger reading opens the link and reports it with event_id=feature; afterwards no
        // listener remains.
        shadowOf(sensors).sendSensorEventToListeners(
                org.robolectric.shadows.SensorEventBuilder.newBuilder(linear, new float[]{20f, 0f, 0f}).build());
        assertEquals("https://shop.example/k1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains(
                "interaction_click ad_id=k1 ad_idea_id=idea_k1 ad_position_id=107 event_id=feature link=https://shop.example/k1"));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aDownloadBarShowsItsAppsDownloadAndATapOpensThePageAndPausesIt() throws Exception {
        String apk = "https://apps.example/game.apk";
        com.renvozo.mtcpdownload.entity.AppInfo started = new com.renvozo.mtcpdownload.entity.AppInfo();
        started.setUrl(apk);
        started.setPackageName("com.example.game");
        com.renvozo.mtcpdownload.DownloadManager downloads = com.renvozo.mtcpdownload.DownloadManager.getInstance(activity);
        // A download for the same url and package is started before the ad loads, so the bar finds
        // an existing download to show.
        downloads.download(activity, started);
        slotConfig("home_app", "108", DspConfigNode.TYPE_FIXED);
        AdDataBean ad = ad("d1", "Game", "https://cdn.example/d1.png", null);
        ElementsBean bar = new ElementsBean();
        bar.element_type = ElementsBean.TYPE_DOWNLOAD_BAR;
        // The link carries a web page plus the download fields the bar reads: url, package, app
        // name and version.
        bar.link_instructions = "mtad://launch?type=1&web_url=https%3A%2F%2Fshop.example%2Fgame&page_id=p1"
                + "&download_url=" + apk + "&package_name=com.example.game&app_name=Game&version_code=1.2";
        ad.render_info.elements = new ArrayList<>(ad.render_info.elements);
        ad.render_info.elements.add(bar);
        AdServer.INSTANCE.ads.put("108", ad);
        AdServer.INSTANCE.materials.put("https://cdn.example/d1.png", png());

        slot.setAdConfigId("home_app");
        slot.refresh(null);
        await(() -> events.contains("loaded"));
        com.renvozo.business.ads.meitu.ui.widget.MtbProgress progress = find(slot, com.renvozo.business.ads.meitu.ui.widget.MtbProgress.class);
        // The bar around the progress view is visible.
        assertEquals(View.VISIBLE, ((View) progress.getParent()).getVisibility());
        // Drains pending main-thread work so the bar has finished updating before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        long now = android.os.SystemClock.uptimeMillis();
        progress.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        progress.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("https://shop.example/game", MTImmersiveAD.openedPages.get(0).url);
        assertTrue(ReportServer.received.toString(), ReportServer.received.toString().contains("ad_click ad_id=d1 ad_position_id=108 click_type=1"));
        assertTrue(ReportServer.received.toString().contains("event_id=14002 jump_type=1"));
        // After the tap the download's status reads 4, and the bar's second child changes its
        // label.
        assertEquals(4, downloads.query(activity, apk, "com.example.game", 12, "").getStatus());
        android.widget.TextView text = (android.widget.TextView) ((ViewGroup) progress.getParent()).getChildAt(1);
        assertEquals("继续下载", text.getText().toString());
    }

    @Test
    public void slidingTheUnlockThumbToTheEndOpensItsLink() throws Exception {
        slotConfig("home_slide", "109", DspConfigNode.TYPE_FIXED);
        AdDataBean ad = ad("u1", "Slide", "https://cdn.example/u1.png", null);
        ElementsBean slide = new ElementsBean();
        slide.element_type = ElementsBean.TYPE_SLIDE_UNLOCK;
        slide.resource = "https://cdn.example/thumb.json";
        slide.link_instructions = "https://shop.example/u1";
        ad.render_info.elements = new ArrayList<>(ad.render_info.elements);
        ad.render_info.elements.add(slide);
        AdServer.INSTANCE.ads.put("109", ad);
        AdServer.INSTANCE.materials.put("https://cdn.example/u1.png", png());
        // A minimal Lottie composition: 30 frames (ip 0 to op 30) at 30 fps, 40 by 40, with no
        // layers, so it plays through in about a second.
        AdServer.INSTANCE.materials.put(slide.resource, "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":40,\"h\":40,\"layers\":[]}".getBytes());

        // The window shows, as on a device (Robolectric leaves it hidden), so the thumb's animation can run.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        slot.setAdConfigId("home_slide");
        slot.refresh(null);
        await(() -> events.contains("loaded"));
        com.renvozo.business.ads.core.view.SlideUnlockLayout unlock = find(slot, com.renvozo.business.ads.core.view.SlideUnlockLayout.class);
        com.airbnb.lottie.LottieAnimationView thumb = (com.airbnb.lottie.LottieAnimationView) unlock.getThumbView();
        // The Lottie thumb plays its animation through.
        await(() -> thumb.getWidth() > 0 && thumb.getProgress() == 1f);
        long now = android.os.SystemClock.uptimeMillis();
        // A drag to x = 100 stops short of the end and opens nothing.
        unlock.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        unlock.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 100, 1, 0));
        unlock.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 60, android.view.MotionEvent.ACTION_UP, 100, 1, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A drag to the full width of the layout reaches the end and opens the link.
        unlock.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        unlock.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 150, android.view.MotionEvent.ACTION_MOVE, unlock.getWidth(), 1, 0));
        unlock.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 160, android.view.MotionEvent.ACTION_UP, unlock.getWidth(), 1, 0));
        assertEquals("https://shop.example/u1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains(
                "interaction_click ad_id=u1 ad_idea_id=idea_u1 ad_position_id=109 link=https://shop.example/u1"));
    }

    @Test
    public void aMainPopupTemplateShowsAsAPopupWhoseBadgeOpensItsLink() throws Exception {
        slotConfig("home_main_popup", "110", DspConfigNode.TYPE_MAIN_SCREEN);
        AdDataBean ad = ad("p1", "Popup", "https://cdn.example/p1.mp4", null);
        // The main-popup template shows the video element using its first-frame image, plus a
        // badge element carrying the link.
        ad.render_info.template = RenderInfoBean.TemplateConstants.MAIN_POPUP;
        ad.render_info.elements.get(0).element_type = ElementsBean.TYPE_VIDEO;
        ad.render_info.elements.get(0).video_first_img = "https://cdn.example/p1.png";
        ElementsBean badge = new ElementsBean();
        badge.element_type = 8;
        badge.resource = "https://cdn.example/jump.webp";
        badge.link_instructions = "https://shop.example/p1";
        ad.render_info.elements = new ArrayList<>(ad.render_info.elements);
        ad.render_info.elements.add(badge);
        AdServer.INSTANCE.ads.put("110", ad);
        AdServer.INSTANCE.materials.put("https://cdn.example/p1.mp4", new byte[]{0});
        AdServer.INSTANCE.materials.put("https://cdn.example/p1.png", png());
        AdServer.INSTANCE.materials.put(badge.resource, png());
        // The popup callbacks log its click and close so both can be checked after the taps below.
        slot.setMtbCloseCallback(new com.renvozo.business.ads.core.callback.MtbPopupAdCloseCallback() {
            @Override public void onAdClick(View view) { events.add("popup click"); }
            @Override public void onCloseClick(View view) { events.add("popup close"); }
        });

        slot.setAdConfigId("home_main_popup");
        slot.refresh(null);
        await(() -> events.contains("loaded"));
        // The popup shows its video, downloaded with the ad.
        assertNotNull(find(slot, PlayerView.class));
        ImageView jump = slot.findViewById(R.id.iv_pop_jump);
        // The badge must be laid out before a touch on it can land.
        await(() -> jump.getWidth() > 0);
        long now = android.os.SystemClock.uptimeMillis();
        jump.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        jump.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("https://shop.example/p1", shadowOf(activity).getNextStartedActivity().getDataString());
        // The close button calls onCloseClick and sends a close report for the ad.
        slot.findViewById(R.id.iv_popup_close).performClick();
        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("popup click", "popup close")));
        assertTrue(ReportServer.received.contains("close ad_id=p1 ad_idea_id=idea_p1 ad_position_id=110"));
    }

    @Test
    public void theUiTypeOfTheSlotsConfigPicksTheInterstitialLayout() throws Exception {
        slotConfig("home_dialog", "105", DspConfigNode.TYPE_FIXED);
        DspConfigNode node = AdServer.INSTANCE.slots.get("home_dialog");
        // With ad_config_origin set and the dsp node's ui_type set to interstitial, the
        // interstitial generator builds the ad instead of the default one.
        node.ad_config_origin = "1";
        node.dspNode = new DspNode();
        node.dspNode.ui_type = "ui_type_interstitial";
        AdServer.INSTANCE.ads.put("105", ad("d1", "Dialog", "https://cdn.example/d1.png", null));
        AdServer.INSTANCE.materials.put("https://cdn.example/d1.png", png());
        slot.setAdConfigId("home_dialog");
        slot.refresh(null);
        await(() -> events.contains("loaded"));

        // The interstitial generator centres the ad's frame in the slot.
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) find(slot, PaddingFrameLayout.class).getLayoutParams()).gravity);
    }

    @Test
    public void failedLoadsAndShowsGiveTheirCodes() throws Exception {
        // A config id the server does not know: no position (71010), refresh fails.
        slot.setAdConfigId("unknown");
        slot.refresh(null);
        await(() -> !events.isEmpty());
        assertEquals("[failed 71010, refreshFail]", events.toString());
        // The config failure is also reported with code 11014 and an empty position.
        assertTrue(ReportServer.received.contains("config code=11014 position= config=unknown"));

        // A main-screen position with no ad on the server: the load listener hears the code.
        events.clear();
        slotConfig("home_popup", "202", DspConfigNode.TYPE_MAIN_SCREEN);
        slot.setAdConfigId("home_popup");
        slot.refresh(null);
        await(() -> events.size() >= 2);
        // For a main-screen position the order is reversed: refreshFail comes before the load
        // listener's failed 20004, and the position id is already set to 202.
        assertEquals("[refreshFail, failed 20004]", events.toString());
        assertEquals("202", slot.getSyncLoadParams().getAdPositionId());

        // Interstitial and reward shows with nothing loaded.
        List<String> shows = new ArrayList<>();
        // A slot that was never configured. Traced codes: interstitial with an activity gives
        // -1006, reward with a null activity -1008, and reward with an activity -1006. The
        // configured slot, whose load failed, gives -1003 for both shows.
        MtbBaseLayout empty = new MtbBaseLayout(activity, null);
        empty.showFullInterstitialAd(activity, (code, msg) -> shows.add("interstitial " + code));
        empty.showRewardAd(null, (code, msg) -> shows.add("reward " + code));
        empty.showRewardAd(activity, (code, msg) -> shows.add("reward " + code));
        slot.showRewardAd(activity, (code, msg) -> shows.add("reward " + code));
        slot.showFullInterstitialAd(activity, (code, msg) -> shows.add("interstitial " + code));
        assertEquals("[interstitial -1006, reward -1008, reward -1006, reward -1003, interstitial -1003]", shows.toString());

        // No config id at all.
        events.clear();
        empty.loadListener = slot.loadListener;
        empty.refresh(null);
        // The missing config id fails inside refresh itself, so no await is needed, and auto
        // refresh stays off.
        assertEquals("[failed 71004]", events.toString());
        assertFalse(empty.isAutoRefresh());
    }

    @Test
    public void linkageIconShowsAfterTheTopViewAnimationAndReportsItsImpression() throws Exception {
        slotConfig("icon_cfg", "303", DspConfigNode.TYPE_FIXED);
        AdServer.INSTANCE.ads.put("303", ad("i1", "Icon", "https://cdn.example/i1.png", null));
        AdServer.INSTANCE.materials.put("https://cdn.example/i1.png", png());
        MtbLinkageIconLayout icon = new MtbLinkageIconLayout(activity, null);
        icon.setVisibility(View.GONE);
        // The icon starts hidden as the activity's only content and uses refresh2 with default
        // params.
        activity.setContentView(icon);
        icon.loadListener = slot.loadListener;
        icon.setAdConfigId("icon_cfg");
        icon.refresh2(new RefreshParams());
        await(() -> events.contains("loaded"));
        assertNotNull(find(icon, PaddingFrameLayout.class));
        // Hidden again after the load, so only the notification below can make it visible.
        icon.setVisibility(View.GONE);

        ObserverManager.Holder.INSTANCE.notifyObservers("mtb.observer.topview_linkage_icon_animation_end");
        // The animation-end notification shows the icon and reports its impression on page "home",
        // taken from slotConfig.
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(ReportServer.received.contains("impression position=303 page=home"));

        activity.setContentView(new View(activity));
        icon.setVisibility(View.GONE);
        ObserverManager.Holder.INSTANCE.notifyObservers("mtb.observer.topview_linkage_icon_animation_end");
        // Once the icon is off the window, the same notification leaves it hidden.
        assertEquals(View.GONE, icon.getVisibility());
        icon.destroy();
    }

    /** A player view that only records what the layout asks of it (the real one is the renderer's). */
    private static final class RecordingPlayer extends PlayerBaseView {
        /**
         * Each overridden action appends its name in order; disappearPlayer records "pause".
         */
        final List<String> calls = new ArrayList<>();
        final Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        final Bitmap current = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        boolean started;
        /**
         * Kept so the test can check that the layout forwards its listener to the player.
         */
        VideoBaseLayout.PlayerStatusListener statusListener;

        RecordingPlayer(Activity activity) { super(activity); }
        @Override public void start() { started = true; calls.add("start"); }
        @Override public void resume() { calls.add("resume"); }
        @Override public void disappearPlayer() { calls.add("pause"); }
        @Override public void release() { calls.add("release"); }
        @Override public boolean isPlayerStarted() { return started; }
        @Override public boolean isCompleted() { return false; }
        @Override public void logVideoPlay() { }
        @Override public Bitmap getCurrentFrame() { return current; }
        @Override public Bitmap getFirstBitmap() { return first; }
        @Override public long getSeekPos() { return 1500L; }
        @Override public void setPlayerStatusListener(VideoBaseLayout.PlayerStatusListener l) { statusListener = l; }
        @Override public void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener l) { }
    }

    @Test
    public void videoLayoutDrivesItsPlayerAndReleasesTheIpViewOnDestroy() {
        VideoBaseLayout video = new VideoBaseLayout(activity);
        // Before any player is set, the layout has no pause frame and reports a seek position of
        // -1.
        assertNull(video.getPauseFrame());
        assertEquals(-1L, video.getSeekPos());

        RecordingPlayer player = new RecordingPlayer(activity);
        VideoBaseLayout.PlayerStatusListener status = new VideoBaseLayout.PlayerStatusListener() {
            @Override public void onStart() { }
            @Override public void onPause() { }
            @Override public void onResume() { }
            @Override public void onComplete() { }
        };
        video.setPlayerStatusListener(status);
        // Setting the player forwards the earlier status listener. Before start, the pause frame
        // is the first bitmap and the seek position is 0.
        video.setMtbPlayerView(player);
        assertSame(status, player.statusListener);
        assertSame(player.first, video.getPauseFrame());
        assertEquals(0L, video.getSeekPos());

        video.startPlayer();
        video.pausePlayer();
        video.resumePlayer();
        // Once started, the layout takes the current frame and the player's 1500 ms.
        assertSame(player.current, video.getPauseFrame());
        assertEquals(1500L, video.getSeekPos());

        List<Long> counts = new ArrayList<>();
        video.registerCountDownCallback(new CountDownCallback() {
            @Override public void onRenderSuccess(long mills) { counts.add(mills); }
            @Override public void finish() { }
        });
        // The countdown listener is called at once with the layout's callback, so its 3000 ms
        // reaches the registered callback.
        video.setMtbCountDownListener(callback -> callback.onRenderSuccess(3000L));
        assertEquals(Collections.singletonList(3000L), counts);

        MtbIpView ip = new MtbIpView(activity);
        RecordingPlayer ipPlayer = new RecordingPlayer(activity);
        ip.playerView = ipPlayer;
        video.addView(ip);
        video.setIpView(ip);
        // releasePlayer releases the main player. destroy2 releases the ip view's player, clears
        // the layout's reference to it and removes it from the layout.
        video.releasePlayer();
        video.destroy2();
        assertEquals("[start, pause, resume, release]", player.calls.toString());
        assertEquals("[release]", ipPlayer.calls.toString());
        assertNull(video.getIpView());
        assertNull(ip.getParent());
    }
}
