package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.utils.ActivityParamsHolder;

import reward.RewardSdk;
import rewardad.RewardAdShowCallback;
import rewardmanager.MtbRewardVideoAdManager;
import rewardvideo.RewardVideoAdManager;

/**
 * The SDK's own reward video page that MtbBaseLayout.showRewardAd starts; the ad it shows comes in
 * ActivityParamsHolder.rewardVideoBundle. It hosts MeituRewardVideoFragment with that bundle, and
 * hands the caller's show callback to the player (reward) and the fragment (close).
 */
public class MeituRewardVideoActivity extends AppCompatActivity {
    public SyncLoadParams syncLoadParams;
    public AdDataBean adDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardAdShowCallback callback = RewardVideoAdManager.Holder.INSTANCE.showCallback;
        RewardSdk.Holder.INSTANCE.callback = callback;
        MtbRewardVideoAdManager.Holder.INSTANCE.rewardListener = callback;
        if (savedInstanceState != null) {
            return;
        }
        ActivityParamsHolder holder = ActivityParamsHolder.Holder.INSTANCE;
        Bundle bundle = holder.rewardVideoBundle;
        holder.rewardVideoBundle = null;
        if (bundle == null) {
            finish();
            return;
        }
        syncLoadParams = (SyncLoadParams) bundle.getSerializable("SYNC_LOAD_PARAMS");
        adDataBean = (AdDataBean) bundle.getSerializable("AD_DATA_BEAN");
        MeituRewardVideoFragment fragment = new MeituRewardVideoFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
