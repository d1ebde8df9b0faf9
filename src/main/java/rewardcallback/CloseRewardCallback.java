/*
 * Finishes the activity that hosts the reward fragment when the screen's close button fires.
 */
package rewardcallback;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.CountDownCloseView;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoFragment;

/** The reward screen's close button: closes the screen. */
public class CloseRewardCallback implements CountDownCloseView.OnCloseRewardListener {
    private final MeituRewardVideoFragment fragment;

    public CloseRewardCallback(MeituRewardVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCloseReward() {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment returns a null activity, and then the close does nothing.
        if (activity != null) {
            activity.finish();
        }
    }
}
