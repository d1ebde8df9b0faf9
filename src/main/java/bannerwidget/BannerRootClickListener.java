package bannerwidget;

import android.view.View;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.RewardVideoBannerView;

/** A click on the banner: marks it clicked and opens the ad's link. */
public class BannerRootClickListener implements View.OnClickListener {
    private final RewardVideoBannerView view;

    public BannerRootClickListener(RewardVideoBannerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.bannerClicked = true;
        view.presenter.jump(v.getContext());
    }
}
