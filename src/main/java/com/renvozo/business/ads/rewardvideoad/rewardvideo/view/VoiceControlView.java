/*
 * Keeps the volumeOpen flag and its on/off label in step through setVolumeOpenStatus; a click
 * flips the flag and then reports the new value to the listener.
 */
package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;

/** The reward video's sound switch: shows whether the sound is on; a click turns it over. */
public class VoiceControlView extends TextView {
    public boolean volumeOpen;

    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts muted, so the label reads off until the status is set.
        setVolumeOpenStatus(false);
    }

    public void setVolumeOpenStatus(boolean open) {
        volumeOpen = open;
        setText(open ? R.string.mtb_reward_sound_on : R.string.mtb_reward_sound_off);
    }

    public void setOnRewardVideoVolumeClickListener(OnRewardVideoVolumeClickListener listener) {
        setOnClickListener(v -> {
            // The flag is flipped before the callback, so the listener gets the state now shown.
            setVolumeOpenStatus(!volumeOpen);
            listener.onVolumeClick(volumeOpen);
        });
    }

    public interface OnRewardVideoVolumeClickListener {
        void onVolumeClick(boolean open);
    }
}
