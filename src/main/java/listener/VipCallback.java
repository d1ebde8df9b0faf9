package listener;

import android.app.Activity;
import android.view.View;

import com.renvozo.business.ads.core.activity.ThirdFullVideoContainerActivity;

/** The "no ads (VIP)" button of the third-party ad page: leaves the ad. */
public final class VipCallback implements View.OnClickListener {
    public final Activity activity;

    public VipCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof ThirdFullVideoContainerActivity) {
            ThirdFullVideoContainerActivity.finishAd((ThirdFullVideoContainerActivity) activity);
        } else {
            activity.finish();
        }
    }
}
