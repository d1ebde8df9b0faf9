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
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.rewardvideoad.view.H5ReserveActivity;
import com.renvozo.business.ads.utils.ActivityParamsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rewardcache.RewardVideoCache;
import rewardvideo.RewardVideoAdManager;

/** A reserve ad of the ukamobi dsp: showRewardAd opens the H5 reservation page on its link. */
@RunWith(RobolectricTestRunner.class)
public class H5ReserveTest {

    @After
    public void tearDown() {
        AdCoreManager.init(null);
        ActivityParamsHolder.Holder.INSTANCE.h5ReserveBundle = null;
        RewardVideoAdManager.Holder.INSTANCE.showCallback = null;
    }

    @Test
    public void showRewardAdOpensTheDecodedReserveLink() {
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        SyncLoadParams params = new SyncLoadParams();
        params.adPositionId = "reward_2";
        params.dspName = "ukamobi";
        params.reserveAd = true;
        params.adIdxBean = new AdIdxBean();
        params.adIdxBean.priority = new AdIdxBean.PriorityBean();
        params.adIdxBean.priority.vip_info = new AdIdxBean.VipInfo();
        params.adIdxBean.priority.vip_info.link = "https%3A%2F%2Freserve.example%2Fgame%3Fid%3D7";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MtbBaseLayout slot = new MtbBaseLayout(host, null);
        slot.adAgent.adLoadParams = params;
        RewardVideoCache cache = new RewardVideoCache();
        cache.loadParams = params;
        cache.adDataBean = new AdDataBean();
        RewardVideoAdManager.Holder.INSTANCE.videoCaches.put("reward_2", cache);
        slot.showRewardAd(host, (code, msg) -> { });

        Intent started = shadowOf(host).getNextStartedActivity();
        H5ReserveActivity activity = Robolectric.buildActivity(H5ReserveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://reserve.example/game?id=7", shadowOf(activity.reserveFragment.webView).getLastLoadedUrl());
        assertEquals("reward_2", ((SyncLoadParams) activity.reserveFragment.requireArguments()
                .getSerializable("startup_ad_params")).getAdPositionId());
        assertNull(ActivityParamsHolder.Holder.INSTANCE.h5ReserveBundle);
    }
}
