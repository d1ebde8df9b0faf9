package com.renvozo.business.ads.meitu.ui.generator.common;

import android.view.View;

import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;
import com.renvozo.mtplayer.widget.MTVideoView;

/** The mute button of the layout's video: shown while a video plays, a tap turns its sound on or off. */
public final class AdPlayerVoiceViewSingleGenerator {
    private AdPlayerVoiceViewSingleGenerator() {
    }

    public static void setMediaPlayerLiferLisener(VideoBaseLayout videoBaseLayout, PlayerVoiceView voiceView) {
        voiceView.setVisibility(View.VISIBLE);
        voiceView.setOnClickListener(v -> {
            PlayerBaseView player = videoBaseLayout.getMtbPlayerView();
            MTVideoView media = player == null ? null : player.getMediaPlayer();
            if (media != null) {
                media.setAudioVolume(media.getAudioVolume() > 0f ? 0f : 1f);
                v.setSelected(media.getAudioVolume() > 0f);
            }
        });
    }
}
