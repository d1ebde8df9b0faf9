/*
 * Maps the sound switch's on or off state to the reward player's video volume.
 */
package rewardcallback;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoFragment;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.VoiceControlView;
import com.renvozo.mtplayer.widget.MTVideoView;

/** The reward screen's sound switch: turns the video's sound on or off. */
public class VolumeClickCallback implements VoiceControlView.OnRewardVideoVolumeClickListener {
    private final MeituRewardVideoFragment fragment;

    public VolumeClickCallback(MeituRewardVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVolumeClick(boolean open) {
        MTVideoView videoView = fragment.playerView.player.videoView;
        // The player may not have a video view yet; in that case the click changes nothing.
        if (videoView != null) {
            // Open gives full volume 1 and closed gives mute 0; for example, open=false sets 0f.
            videoView.setAudioVolume(open ? 1f : 0f);
        }
    }
}
