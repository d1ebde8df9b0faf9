/*
 * Records a click on the download SDK's button by setting the banner's bannerClicked flag; unlike
 * the system download listener, this one starts no download itself.
 */
package bannerwidget;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.RewardVideoBannerView;
import com.renvozo.mtcpdownload.ui.widget.MTCPDownloadButton;

/** The download SDK's button was clicked: marks the banner clicked. */
public class SdkDownloadClickListener implements MTCPDownloadButton.OnDownloadClickListener {
    private final RewardVideoBannerView view;

    public SdkDownloadClickListener(RewardVideoBannerView view) {
        this.view = view;
    }

    @Override
    public void onDownloadClick() {
        view.bannerClicked = true;
    }
}
