package com.renvozo.business.ads.rewardvideoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.rewardvideoad.view.H5ReserveActivity;
import com.renvozo.business.ads.utils.ActivityParamsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The H5 reservation page opens on the bundle that MtbBaseLayout.showRewardAd leaves for it. */
@RunWith(RobolectricTestRunner.class)
public class H5ReserveTest {

    @After
    public void tearDown() {
        ActivityParamsHolder.Holder.INSTANCE.h5ReserveBundle = null;
    }

    @Test
    public void opensTheDecodedReserveLinkFromTheShowBundle() {
        SyncLoadParams params = new SyncLoadParams();
        params.adPositionId = "reward_2";
        params.dspName = "ukamobi";
        Bundle bundle = new Bundle();
        bundle.putSerializable("startup_ad_params", params);
        bundle.putSerializable("h5_reserve_link_url", "https%3A%2F%2Freserve.example%2Fgame%3Fid%3D7");
        ActivityParamsHolder.Holder.INSTANCE.h5ReserveBundle = bundle;

        H5ReserveActivity activity = Robolectric.buildActivity(H5ReserveActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://reserve.example/game?id=7", shadowOf(activity.reserveFragment.webView).getLastLoadedUrl());
        assertEquals("reward_2", activity.reserveFragment.params.getAdPositionId());
        assertNull(ActivityParamsHolder.Holder.INSTANCE.h5ReserveBundle);
    }
}
