package downloadclick;

import android.os.Bundle;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoFragment;
import com.renvozo.business.ads.utils.SavedStateHolder;

import contract.DownloadClickedListener;

/** Whether the reward screen's banner was clicked before it was recreated (as the banner saved it). */
public class DownloadClickedCallback implements DownloadClickedListener {
    private final MeituRewardVideoFragment fragment;

    public DownloadClickedCallback(MeituRewardVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isBannerClicked() {
        Bundle bundle = SavedStateHolder.Holder.INSTANCE.bundle;
        return bundle != null && bundle.getBoolean("reward_banner_clicked");
    }
}
