package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvozo.business.ads.utils.ActivityParamsHolder;

import reward.RewardSdk;
import rewardad.RewardAdShowCallback;
import rewardmanager.MtbRewardVideoAdManager;
import rewardvideo.RewardVideoAdManager;

/**
 * The reward video screen that MtbBaseLayout.showRewardAd starts. It hosts MeituRewardVideoFragment
 * with the bundle showRewardAd left in ActivityParamsHolder, and hands the caller's show callback
 * to the player (reward) and the fragment (close).
 */
public class MeituRewardVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardAdShowCallback callback = RewardVideoAdManager.Holder.INSTANCE.showCallback;
        RewardSdk.Holder.INSTANCE.callback = callback;
        MtbRewardVideoAdManager.Holder.INSTANCE.rewardListener = callback;
        if (savedInstanceState == null) {
            ActivityParamsHolder holder = ActivityParamsHolder.Holder.INSTANCE;
            MeituRewardVideoFragment fragment = new MeituRewardVideoFragment();
            fragment.setArguments(holder.rewardVideoBundle);
            holder.rewardVideoBundle = null;
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
