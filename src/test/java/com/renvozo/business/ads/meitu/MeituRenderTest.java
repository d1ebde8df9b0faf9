/*
 * Runs the DSP's request building and ad rendering inside Robolectric, using a base layout as the
 * ad container. Each render test builds an ad with the `ad` helper and wraps it in a DspRender
 * with the `render` helper. It then calls render and idles the main looper so that posted UI work
 * runs before the checks. The render callbacks, the host load callbacks and the layout's close
 * callback all append to one events list, which the tests compare as a string. Reports are read
 * from ReportServer.received, which tearDown clears together with the cached bitmap.
 */
package com.renvozo.business.ads.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.AdSlotTest;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.FeedBackBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.template.TemplateFlipBannerAdView;
import com.renvozo.business.ads.meitu.ui.widget.DragUpLayout;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.w3c.dom.Document;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import adserver.ReportServer;
import dsp.DspRender;

/** The Meitu DSP: its request, and its render through the UI producer and the layout generator. */
@RunWith(RobolectricTestRunner.class)
public class MeituRenderTest {
    /**
     * The same URL is the image element's resource and the cache key in setUp, so the renderer
     * finds the bitmap already there; clearing the cache makes it count as not downloaded.
     */
    private static final String IMAGE = "https://ads.example/a.png";
    /**
     * JUnit builds a new test instance per test, so this log starts empty each time; assertions
     * compare its toString, so the order of entries matters as much as their presence.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private MtbBaseLayout layout;

    @Before
    public void setUp() {
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new MtbBaseLayout(activity, null);
        // The container gets full width and a fixed 300 pixel height, so laid-out children such as
        // the drag-up layout have a height above zero, which the drag test depends on.
        activity.setContentView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // An 8 by 8 ARGB bitmap is enough for image views to get a non-null drawable, which
        // several tests assert.
        BackgroundImageCache.Holder.INSTANCE.images.put(IMAGE, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        // The bitmap cache and the report list are static, so both are emptied here or one test's
        // bitmap and reports would leak into the next.
        BackgroundImageCache.Holder.INSTANCE.images.clear();
        ReportServer.received.clear();
    }

    /**
     * Each callback adds one fixed word, so a good render logs "success, finished" and a failed
     * one "failed, finished", in that order.
     */
    private DspRenderCallback recorder() {
        return new DspRenderCallback() {
            @Override public void onDspRenderSuccess() { events.add("success"); }
            @Override public void onDspRenderFailed() { events.add("failed"); }
            @Override public void onDspRenderFinished() { events.add("finished"); }
        };
    }

    /**
     * Position 101 is set both on the request and on the sync-load params, and the expected report
     * strings carry ad_position_id=101; uiType goes to the request unchanged and the tests use 0
     * or 1.
     */
    private DspRender render(AdDataBean ad, int uiType) {
        DspRender render = new DspRender();
        render.request = new KitRequest.Builder().setAdPositionId("101").setUiType(uiType).create();
        render.syncLoadParams = new SyncLoadParams();
        render.syncLoadParams.adPositionId = "101";
        render.adDataBean = ad;
        render.adContainer = layout;
        return render;
    }

    /**
     * Builds an ad with ad id 7, idea id 70, impression type 1, the given template (null in most
     * tests) and a title, plus one type 2 image element with a landing link. The elements sit in
     * an ArrayList because the shake test appends to them, which the list from
     * Collections.singletonList alone would not allow.
     */
    private static AdDataBean ad(String template) {
        AdDataBean ad = new AdDataBean();
        ad.ad_id = "7";
        ad.idea_id = "70";
        ad.ad_imp_type = 1;
        ad.render_info = new RenderInfoBean();
        ad.render_info.template = template;
        ad.render_info.title = "Summer sale";
        ElementsBean image = new ElementsBean();
        image.element_type = 2;
        image.resource = IMAGE;
        image.link_instructions = "https://shop.example/summer";
        ad.render_info.elements = new ArrayList<>(Collections.singletonList(image));
        return ad;
    }

    @Test
    public void buildRequestTakesUiTypeFromTheBundleOrTheServerNode() throws Exception {
        // An element from an empty DOM document carries the ui_type attribute that buildRequest
        // reads from the node's bundle.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        org.w3c.dom.Element child = doc.createElement("bundle");
        child.setAttribute("ui_type", "ui_type_interstitial_full_screen");
        DspNode node = new DspNode();
        node.bundle = Collections.singletonList(child);
        node.ui_type = "ui_type_interstitial";

        // With position "-1" and a default config node, the request must take ui type 2 from the
        // bundle's full-screen value and keep a null position id.
        Meitu fromBundle = new Meitu();
        fromBundle.buildRequest("-1", "page", node, new DspConfigNode());
        KitRequest request = (KitRequest) fromBundle.getRequest();
        assertEquals(2, request.getUiType());
        assertNull(request.getAdPositionId());

        // With ad_config_origin "1" and position 101, the node's own ui_type must win over the
        // bundle, giving 1, and the position id must be kept.
        DspConfigNode server = new DspConfigNode();
        server.ad_config_origin = "1";
        Meitu fromServer = new Meitu();
        fromServer.buildRequest("101", "page", node, server);
        assertEquals(1, ((KitRequest) fromServer.getRequest()).getUiType());
        assertEquals("101", fromServer.getRequest().getAdPositionId());
    }

    @Test
    public void inAppMessageShowsInADragUpLayoutAndDismissesItselfAfterItsStandingTime() {
        AdDataBean ad = ad(RenderInfoBean.TemplateConstants.IN_APP_MESSAGE);
        // With 3000 ms as the standing time, the message must still be open after the first idle
        // and close only once the looper clock has moved by that much.
        ad.render_info.standing_time = 3000;
        layout.setMtbCloseCallback(v -> events.add("closed"));

        new Meitu().render(render(ad, 0), recorder());
        // Rendering posts its work to the main looper; idle runs everything due now, but not
        // delayed work such as the auto-dismiss.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[success, finished]", events.toString());
        // The drag-up layout must be a direct child of the container, with the image found inside
        // its padding frame.
        DragUpLayout dragUp = AdSlotTest.find(layout, DragUpLayout.class);
        assertTrue(dragUp != null && dragUp.getParent() == layout);
        PaddingFrameLayout frame = AdSlotTest.find(dragUp, PaddingFrameLayout.class);
        ImageView image = AdSlotTest.find(frame, ImageView.class);
        assertTrue(image != null && image.getDrawable() != null);

        // Moving the clock by exactly the standing time fires the dismiss, which must call the
        // close callback once and send the view impression carrying ids 7 and 70.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[success, finished, closed]", events.toString());
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("view_impression ad_id=7 ad_idea_id=70"));
    }

    @Test
    public void theCloseButtonReportsItsClickAndClosesTheAd() {
        // The default template with a type 1 feedback block is expected to put a clickable close
        // image as the frame's last child.
        AdDataBean ad = ad(null);
        ad.render_info.feedback = new FeedBackBean();
        ad.render_info.feedback.display = true;
        ad.render_info.feedback.type = 1;
        ad.render_info.feedback.event_id = "14001";
        ad.render_info.feedback.event_type = "1";
        layout.setMtbCloseCallback(v -> events.add("closed"));

        new Meitu().render(render(ad, 1), recorder());
        shadowOf(Looper.getMainLooper()).idle();

        PaddingFrameLayout frame = AdSlotTest.find(layout, PaddingFrameLayout.class);
        // The close view is found by position as the last child, so adding a view after it in the
        // frame would break this lookup.
        View close = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(close instanceof ImageView && close.hasOnClickListeners());
        close.performClick();
        assertEquals("[success, finished, closed]", events.toString());
        // Both the click and the close report are expected to carry null ad and idea ids, the
        // position id 101 and, for the click, the feedback's event id and type.
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("click ad_id=null ad_idea_id=null ad_position_id=101 event_id=14001 event_type=1"));
        assertTrue(ReportServer.received.contains("close ad_id=null ad_idea_id=null ad_position_id=101"));
    }

    @Test
    public void anAdWhoseImageIsNotDownloadedFailsAndTheHostIsTold() {
        // Clearing the bitmap put in setUp makes the image count as not downloaded, which is the
        // failure path under test.
        BackgroundImageCache.Holder.INSTANCE.images.clear();
        // The load callback on the request records the code and message the host is given when the
        // render fails.
        DspRender render = render(ad(null), 0);
        ((KitRequest) render.request).setAdLoadCallback(new AdLoadCallback() {
            @Override public void adLoadSuccess() { events.add("loaded"); }
            @Override public void adLoadFail(int code, String message) { events.add("loadFail " + code + " " + message); }
        });

        new Meitu().render(render, recorder());
        shadowOf(Looper.getMainLooper()).idle();

        // The expected order is the render failure, then finished, then the host's load failure
        // with code 0 and the fixed message; no padding frame may be added to the container.
        assertEquals("[failed, finished, loadFail 0 广告请求失败]", events.toString());
        assertNull(AdSlotTest.find(layout, PaddingFrameLayout.class));
    }

    @Test
    public void renderWithoutAdDataFailsAndLayoutReportsTheRequestFailure() {
        Meitu meitu = new Meitu();
        // Null node and config still yield a request, which replaces the one the render helper
        // built.
        meitu.buildRequest("101", "page", null, null);
        DspRender render = render(null, 0);
        render.request = meitu.getRequest();
        render.request.setAdLoadCallback(new AdLoadCallback() {
            @Override public void adLoadSuccess() { events.add("loaded"); }
            @Override public void adLoadFail(int code, String message) { events.add("loadFail " + code + " " + message); }
        });
        // A render with no ad data logs "failed, finished"; layout then passes the request failure
        // to the host with code -1, unlike code 0 for a missing image.
        meitu.render(render, recorder());
        meitu.layout(render);
        assertEquals("[failed, finished, loadFail -1 广告请求失败]", events.toString());
    }

    @Test
    public void aTemplateAdIsDrawnAsAFlipBannerThatFlipsUntilTheLayoutReleasesItsAnimation() {
        // The flip-banner template turns the same ad into a TemplateFlipBannerAdView whose front
        // shows the title and the cached image.
        AdDataBean ad = ad(RenderInfoBean.TemplateConstants.FLIP_BANNER);
        new Meitu().render(render(ad, 0), recorder());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[success, finished]", events.toString());
        TemplateFlipBannerAdView banner = AdSlotTest.find(layout, TemplateFlipBannerAdView.class);
        // Title and main image are looked up by core resource ids inside the banner, so renaming
        // those ids breaks this test.
        TextView title = banner.findViewById(com.renvozo.business.ads.core.R.id.ad_title_front);
        assertEquals("Summer sale", title.getText().toString());
        ImageView main = banner.findViewById(com.renvozo.business.ads.core.R.id.ad_main_image);
        assertTrue(main.getDrawable() != null);

        View front = banner.findViewById(com.renvozo.business.ads.core.R.id.ll_front);
        View back = banner.findViewById(com.renvozo.business.ads.core.R.id.ll_back);
        // After 2800 ms of looper time the front face must be GONE and the back face VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000 + 800));
        assertEquals(View.GONE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        // After releaseAnimation, 3000 more ms must leave the back face visible, so no further
        // flip may run once the layout has released it.
        layout.releaseAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    @Test
    public void shakingThePhoneOpensTheShakeElementsLink() {
        AdDataBean ad = ad(null);
        ElementsBean shake = new ElementsBean();
        // The shake element is appended next to the image; its link, not the image's, is the one
        // expected to open.
        shake.element_type = ElementsBean.TYPE_SHAKE;
        shake.link_instructions = "https://shop.example/shake";
        ad.render_info.elements.add(shake);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The linear acceleration sensor is added to the shadow manager before rendering, so that
        // the renderer has a sensor to attach exactly one listener to.
        Sensor linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(linear);

        new Meitu().render(render(ad, 0), recorder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // One event of 20 on the x axis and zero on the other axes is expected to count as a
        // shake, start a view intent for the shake link and send an interaction_click report.
        SensorEvent event = SensorEventBuilder.newBuilder(linear, new float[]{20f, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);

        assertEquals("https://shop.example/shake", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("interaction_click ad_id=null ad_idea_id=null ad_position_id=101 link=https://shop.example/shake"));
        // After the shake is handled the listener must be gone, so a second shake opens nothing.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void theFeedbackDialogSendsTheChosenReasonAndClosesTheAd() {
        AdDataBean ad = ad(null);
        ad.render_info.feedback = new FeedBackBean();
        ad.render_info.feedback.display = true;
        // Type 2 feedback with two items is expected to show a list dialog right after render,
        // with no click needed.
        ad.render_info.feedback.type = 2;
        ad.render_info.feedback.event_id = "14002";
        ad.render_info.feedback.event_type = "1";
        ad.render_info.feedback.feedback_items = java.util.Arrays.asList("Not interested", "Seen too often");
        layout.setMtbCloseCallback(v -> events.add("closed"));

        new Meitu().render(render(ad, 0), recorder());
        shadowOf(Looper.getMainLooper()).idle();

        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Clicking index 1 picks "Seen too often"; the report must list only that item, and the ad
        // must close.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("[success, finished, closed]", events.toString());
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("feedback ad_position_id=101 items=[Seen too often]"));
    }

    @Test
    public void draggingAnInAppMessageUpClosesItAndReportsTheClick() {
        AdDataBean ad = ad(RenderInfoBean.TemplateConstants.IN_APP_MESSAGE);
        layout.setMtbCloseCallback(v -> events.add("closed"));
        new Meitu().render(render(ad, 0), recorder());
        shadowOf(Looper.getMainLooper()).idle();
        DragUpLayout dragUp = AdSlotTest.find(layout, DragUpLayout.class);
        // The height must be above zero for the touch points below, taken from it, to fall inside
        // the view.
        assertTrue(dragUp.getHeight() > 0);

        long now = android.os.SystemClock.uptimeMillis();
        // Down at height minus 1, a move to y 1 at 50 ms and up at 100 ms make an upward drag
        // across almost the whole view.
        dragUp.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, dragUp.getHeight() - 1, 0));
        dragUp.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 10, 1, 0));
        dragUp.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 10, 1, 0));
        // Idling 500 ms lets the posted close work run before checking that the layout is GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("[success, finished, closed]", events.toString());
        // A drag close is expected to report a click with event id 43001, event type 10 and the
        // ad's own ids 7 and 70.
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("click ad_id=7 ad_idea_id=70 event_id=43001 event_type=10"));
        assertEquals(View.GONE, dragUp.getVisibility());
    }
}
