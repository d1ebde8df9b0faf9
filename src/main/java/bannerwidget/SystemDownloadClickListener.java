package bannerwidget;

import android.view.View;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.RewardVideoBannerView;

/** The system download button: marks the banner clicked and queues the download. */
public class SystemDownloadClickListener implements View.OnClickListener {
    private final RewardVideoBannerView view;

    public SystemDownloadClickListener(RewardVideoBannerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.bannerClicked = true;
        view.downloadWidget.download();
    }
}
