/*
 * Drives a reward ad end to end: ad data is put into the in-process AdServer, a MtbBaseLayout slot
 * is refreshed until it loads, showRewardAd starts MeituRewardVideoActivity, and the test builds
 * that activity from the captured intent. Advancing the main looper's clock through the 15 s video
 * lets the countdown text, the reward callback and the close page be checked; a second test closes
 * early instead. Each callback the host receives is appended to told in order. AdCoreManager is
 * initialised before each test, and the singletons listed in tearDown are reset afterwards so
 * tests don't see each other's state.
 */
package com.renvozo.business.ads.rewardvideoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoActivity;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoFragment;
import com.renvozo.business.ads.utils.ActivityParamsHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;
import dspconfig.DspConfigManager;
import reward.RewardSdk;
import rewardad.AdLoadCallback;
import rewardad.RewardAdShowCallback;
import rewardmanager.MtbRewardVideoAdManager;
import rewardvideo.RewardVideoAdManager;

/** The reward video screen as MtbBaseLayout.showRewardAd opens it: banner, countdown, reward, close. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /** The player stand-in plays an http video for 15 s. */
    private static final String VIDEO = "https://ads.example/reward.mp4";
    /**
     * Served from AdServer.materials as PNG bytes, so the banner's logo ImageView ends up with a
     * drawable.
     */
    private static final String LOGO = "https://ads.example/logo.png";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Host callbacks as short strings such as "finished true"; tests compare the whole list, so
     * both order and the absence of extra calls are checked.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before any slot is built; tearDown passes null to undo it.
        AdCoreManager.init(app);
    }

    @After
    public void tearDown() {
        // Each of these holders is process-wide; without resetting them a later test could find
        // this test's ad, config node, cached image, callbacks or bundle.
        AdCoreManager.init(null);
        BackgroundImageCache.Holder.INSTANCE.images.clear();
        AdServer.INSTANCE.clear();
        DspConfigManager.Holder.INSTANCE.nodes.clear();
        RewardVideoAdManager.Holder.INSTANCE.showCallback = null;
        RewardSdk.Holder.INSTANCE.callback = null;
        MtbRewardVideoAdManager.Holder.INSTANCE.rewardListener = null;
        ActivityParamsHolder.Holder.INSTANCE.rewardVideoBundle = null;
    }

    /**
     * Sets only the fields these tests' elements use; type and asset numbers are passed through
     * unchanged.
     */
    private static ElementsBean element(int type, int asset, String resource, String text) {
        ElementsBean e = new ElementsBean();
        e.element_type = type;
        e.asset_type = asset;
        e.resource = resource;
        e.text = text;
        return e;
    }

    /** A slot of the reward position, refreshed as a host does until its ad has loaded from the ad server. */
    static MtbBaseLayout loadedRewardSlot(Activity host, String positionId) throws InterruptedException {
        // Registers the config under reward_cfg with the reward position type; the ad itself is
        // keyed by positionId in AdServer.ads.
        DspConfigNode config = new DspConfigNode();
        config.mAdPositionId = positionId;
        config.position_type = DspConfigNode.TYPE_REWARD;
        AdServer.INSTANCE.slots.put("reward_cfg", config);
        MtbBaseLayout slot = new MtbBaseLayout(host, null);
        // A one-element array because the anonymous listener can only capture effectively final
        // locals.
        boolean[] loaded = new boolean[1];
        slot.loadListener = new AdLoadCallback() {
            @Override public void onLoadSuccess() { loaded[0] = true; }
            @Override public void onLoadFailure(int code, String msg) { }
        };
        slot.setAdConfigId("reward_cfg");
        // Loading is asynchronous and the failure callback does nothing, so the flag is set only
        // on success and await polls until it is.
        slot.refresh(null);
        com.renvozo.business.ads.core.AdSlotTest.await(() -> loaded[0]);
        return slot;
    }

    /** A reward slot loads its video from the ad server; showRewardAd then starts the reward screen. */
    private ActivityController<MeituRewardVideoActivity> show() throws Exception {
        // The ad holds a video, a logo, a title text, a description text and a button with a
        // landing link; the banner assertions read these back by view id.
        AdDataBean ad = new AdDataBean();
        ad.ad_id = "r1";
        ad.render_info = new RenderInfoBean();
        ad.render_info.elements = new ArrayList<>();
        ad.render_info.elements.add(element(1, 0, VIDEO, null));
        ad.render_info.elements.add(element(2, 1, LOGO, null));
        ad.render_info.elements.add(element(3, 3, null, "Brightness Pro"));
        ad.render_info.elements.add(element(3, 2, null, "Dim below the lowest level"));
        ElementsBean button = element(4, 0, null, "Try it");
        button.link_instructions = "https://ads.example/landing";
        ad.render_info.elements.add(button);
        // Keyed by reward_1, the position id loadedRewardSlot gives the config.
        AdServer.INSTANCE.ads.put("reward_1", ad);
        AdServer.INSTANCE.materials.put(LOGO, com.renvozo.business.ads.core.AdSlotTest.png());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MtbBaseLayout slot = loadedRewardSlot(host, "reward_1");
        // Each callback only records a short string into told; the tests then compare that list.
        slot.showRewardAd(host, new RewardAdShowCallback() {
            @Override public void onShowFailure(int code, String msg) { told.add("failure " + code); }
            @Override public void onPlayFinished(String msg, boolean finished, boolean skipped) { told.add("finished " + finished); }
            @Override public void onShowSuccess() { told.add("reward"); }
            @Override public void onAdClosed() { told.add("closed"); }
        });
        // Robolectric does not start the next activity itself; the intent showRewardAd started is
        // taken from the host's shadow and used to build the reward activity with whatever extras
        // it carries.
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<MeituRewardVideoActivity> controller =
                Robolectric.buildActivity(MeituRewardVideoActivity.class, started).setup();
        // idle() runs only tasks already due and does not move the clock, so the countdown has not
        // advanced when the test first reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Casts to TextView, so id must name a TextView inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void videoPlaysWithCountdownThenGrantsRewardAndTellsClose() throws Exception {
        ActivityController<MeituRewardVideoActivity> controller = show();
        // Banner fields come from the ad's elements: title and description texts, the button's
        // text, and the logo decoded from the served PNG.
        View banner = controller.get().findViewById(R.id.layout_banner_advertise);
        assertEquals("Brightness Pro", text(banner, R.id.text_title));
        assertEquals("Dim below the lowest level", text(banner, R.id.text_description));
        Button jump = banner.findViewById(R.id.button_jump);
        assertEquals("Try it", jump.getText().toString());
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertNotNull(((ImageView) banner.findViewById(R.id.image_advertise_logo)).getDrawable());

        View countDown = controller.get().findViewById(R.id.view_count_down_close);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        TextView seconds = (TextView) ((ViewGroup) countDown).getChildAt(0);
        // Whole seconds left, truncated: just after the start 14999 ms shows as 14.
        assertEquals("Reward in 14 s", seconds.getText().toString());
        // Five seconds on the text reads 10, and no callback has fired: nothing reaches the host
        // mid-play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Reward in 10 s", seconds.getText().toString());
        assertTrue(told.isEmpty());

        // Eleven more seconds, sixteen in all, pass the 15 s end: play finishes, finished is told
        // before reward, and the countdown and banner give way to the close page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(List.of("finished true", "reward"), told);
        assertEquals(View.GONE, countDown.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        View closePage = controller.get().findViewById(R.id.layout_close_advertise);
        assertEquals(View.VISIBLE, closePage.getVisibility());
        assertEquals("Brightness Pro", text(closePage, R.id.text_title));
        // The reward screen holds a single fragment here; isRewarded shows the grant is recorded
        // there as well as told to the host.
        MeituRewardVideoFragment fragment = (MeituRewardVideoFragment) controller.get()
                .getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment.isRewarded());

        // Tapping close finishes the activity; the list is checked only after pause, stop and
        // destroy, and closed then comes last, after the reward.
        closePage.findViewById(R.id.image_close).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of("finished true", "reward", "closed"), told);
    }

    @Test
    public void closingBeforeTheEndGrantsNoRewardAndStopsThePlayer() throws Exception {
        // Same setup as the full run, but the screen is closed three seconds into the 15 s video.
        ActivityController<MeituRewardVideoActivity> controller = show();
        MeituRewardVideoFragment fragment = (MeituRewardVideoFragment) controller.get()
                .getSupportFragmentManager().getFragments().get(0);
        // Three seconds is well before the end, so neither finished nor reward has been told when
        // close is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((ViewGroup) fragment.closeView).getChildAt(1).performClick();
        // After the lifecycle ends only closed has been told: an early close grants no reward.
        controller.pause().stop().destroy();
        assertEquals(List.of("closed"), told);

        // Thirty more seconds would cover any remaining play time, yet the list still holds only
        // closed, so no late finished or reward arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of("closed"), told);
        // The player's handler has no pending message with what 1 left, so closing removed its
        // queued play messages rather than leaving them to fire.
        assertFalse(fragment.playerView.player.playHandler.hasMessages(1));
    }
}
