/*
 * Ends the third-party ad page when its skip countdown runs out or is skipped. For a
 * ThirdFullVideoContainerActivity, it marks the countdown as ended and tells the third-party ad
 * before closing through finishAd; any other activity just finishes.
 */
package listener;

import android.app.Activity;

import com.renvozo.business.ads.core.activity.ThirdFullVideoContainerActivity;
import com.renvozo.business.ads.core.callback.MtbSkipFinishCallback;

/** The skip countdown of the third-party ad page was skipped or ran out: the ad closes. */
public final class SkipFinishListener implements MtbSkipFinishCallback {
    public final Activity activity;

    public SkipFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (activity instanceof ThirdFullVideoContainerActivity) {
            ThirdFullVideoContainerActivity page = (ThirdFullVideoContainerActivity) activity;
            page.tickingEnded = true;
            // The third-party ad may be absent, so it is told only when present.
            if (page.thirdSdkFullAd != null) {
                page.thirdSdkFullAd.onTickingEnd();
            }
            ThirdFullVideoContainerActivity.finishAd(page);
        } else if (activity != null) {
            activity.finish();
        }
    }
}
