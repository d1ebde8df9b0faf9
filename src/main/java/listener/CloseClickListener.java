/*
 * Closes the ad page when the close button is clicked. A ThirdFullVideoContainerActivity closes
 * through its static finishAd, and any other activity simply finishes. VipCallback reuses this
 * behaviour.
 */
package listener;

import android.app.Activity;
import android.view.View;

import com.renvozo.business.ads.core.activity.ThirdFullVideoContainerActivity;

/** The close button of the third-party ad page. */
public class CloseClickListener implements View.OnClickListener {
    public final Activity activity;

    public CloseClickListener(Activity activity) {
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
