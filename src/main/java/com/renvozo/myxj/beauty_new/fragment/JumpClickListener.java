package com.renvozo.myxj.beauty_new.fragment;

import android.view.View;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.RewardVideoBannerView;

/** Click on a reward banner's button; type 2 is the jump button: marks the banner clicked and opens the ad's link. */
public class JumpClickListener implements View.OnClickListener {
    private final View view;
    private final int type;

    public JumpClickListener(View view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 2) {
            RewardVideoBannerView banner = (RewardVideoBannerView) view;
            banner.bannerClicked = true;
            banner.presenter.jump(v.getContext());
        }
    }
}
