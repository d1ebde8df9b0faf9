package com.renvozo.business.ads.rewardvideoad.rewardvideo.presenter;

import android.os.Bundle;
import android.view.View;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoFragment;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.RewardVideoBannerView;

import contract.RewardVideoPresenterContract;
import contract.RewardVideoViewContract;
import mvp.AbsMvpPresenter;

/**
 * Presenter of the reward video screen: binds the ad from the arguments; when the video has played
 * to its end it marks the reward and shows the close page in place of the banner.
 */
public class MeituRewardVideoPresenter extends AbsMvpPresenter<RewardVideoViewContract> implements RewardVideoPresenterContract {
    public SyncLoadParams params;
    public AdDataBean adDataBean;

    /** Arguments: SYNC_LOAD_PARAMS and AD_DATA_BEAN, as MtbBaseLayout.showRewardAd packs them. */
    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        params = (SyncLoadParams) arguments.getSerializable("SYNC_LOAD_PARAMS");
        adDataBean = (AdDataBean) arguments.getSerializable("AD_DATA_BEAN");
        view.bindAdData(params, adDataBean);
        view.openVolume();
    }

    @Override
    public void onPlayComplete() {
        MeituRewardVideoFragment fragment = (MeituRewardVideoFragment) view;
        fragment.rewarded = true;
        RewardVideoBannerView closePage = fragment.contentView.findViewById(R.id.layout_close_advertise);
        closePage.updateView(params, adDataBean);
        closePage.setVisibility(View.VISIBLE);
    }
}
