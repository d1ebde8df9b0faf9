/*
 * Keeps the reward fragment for the banner's dialog listener; it overrides no listener method
 * here.
 */
package rewardcallback;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoFragment;

import dialoglistener.DialogShowListener;

/** The reward screen's listener for the banner's dialogs. */
public class DialogShowCallback implements DialogShowListener {
    private final MeituRewardVideoFragment fragment;

    public DialogShowCallback(MeituRewardVideoFragment fragment) {
        this.fragment = fragment;
    }
}
