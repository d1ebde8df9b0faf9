/*
 * Checks that showing a reward ad for a position answered as a reserve ad starts the H5 reserve
 * activity. That activity loads the URL-decoded VIP link in its fragment's web view and keeps one
 * fragment across recreation. The AdServer singleton gets an empty ad and an answer for position
 * reward_2. RewardVideoTest's helper loads the slot, and the intent the host started is replayed
 * into an activity controller. Every singleton the test fills is reset in tearDown.
 */
package com.renvozo.business.ads.rewardvideoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.rewardvideoad.view.H5ReserveActivity;
import com.renvozo.business.ads.utils.ActivityParamsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;
import dspconfig.DspConfigManager;
import rewardvideo.RewardVideoAdManager;

/** A reward position the server answers with a ukamobi reserve ad: showRewardAd opens the H5 reservation page on its VIP link. */
@RunWith(RobolectricTestRunner.class)
public class H5ReserveTest {

    @After
    public void tearDown() {
        // Each line resets a static singleton the test filled, so later tests start with no
        // reward_2 answer, config nodes, holder bundle or show callback.
        AdCoreManager.init(null);
        AdServer.INSTANCE.clear();
        DspConfigManager.Holder.INSTANCE.nodes.clear();
        ActivityParamsHolder.Holder.INSTANCE.h5ReserveBundle = null;
        RewardVideoAdManager.Holder.INSTANCE.showCallback = null;
    }

    @Test
    public void showRewardAdOpensTheDecodedReserveLink() throws Exception {
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        AdDataBean ad = new AdDataBean();
        ad.render_info = new RenderInfoBean();
        AdServer.INSTANCE.ads.put("reward_2", ad);
        AdServer.Answer answer = new AdServer.Answer();
        answer.dspName = "ukamobi";
        answer.reserveAd = true;
        answer.adIdx = new AdIdxBean();
        answer.adIdx.priority = new AdIdxBean.PriorityBean();
        answer.adIdx.priority.vip_info = new AdIdxBean.VipInfo();
        // The link is stored percent-encoded; the web view must load its decoded form.
        answer.adIdx.priority.vip_info.link = "https%3A%2F%2Freserve.example%2Fgame%3Fid%3D7";
        AdServer.INSTANCE.answers.put("reward_2", answer);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The show callback ignores its code and message; the test checks only the activity the
        // host starts.
        RewardVideoTest.loadedRewardSlot(host, "reward_2").showRewardAd(host, (code, msg) -> { });

        Intent started = shadowOf(host).getNextStartedActivity();
        // The started intent is fed to a new controller, so the reserve activity gets the extras
        // showRewardAd put on it.
        ActivityController<H5ReserveActivity> controller = Robolectric.buildActivity(H5ReserveActivity.class, started).setup();
        // Turned: the restored page is kept, not doubled.
        H5ReserveActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        assertEquals("https://reserve.example/game?id=7", shadowOf(activity.reserveFragment.webView).getLastLoadedUrl());
        // The fragment's arguments must carry the SyncLoadParams under startup_ad_params, with
        // position reward_2.
        assertEquals("reward_2", ((SyncLoadParams) activity.reserveFragment.requireArguments()
                .getSerializable("startup_ad_params")).getAdPositionId());
        // The shared holder's bundle must be null after setup and recreation.
        assertNull(ActivityParamsHolder.Holder.INSTANCE.h5ReserveBundle);
    }
}
