/*
 * Finishes the activity hosting the banner view on a click; if the view's context is not an
 * Activity itself, for example a wrapping context, the click does nothing.
 */
package bannerwidget;

import android.app.Activity;
import android.view.View;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.RewardVideoBannerView;

/** The close page's close button: closes the page. */
public class CloseImageClickListener implements View.OnClickListener {
    private final RewardVideoBannerView view;

    public CloseImageClickListener(RewardVideoBannerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
        }
    }
}
