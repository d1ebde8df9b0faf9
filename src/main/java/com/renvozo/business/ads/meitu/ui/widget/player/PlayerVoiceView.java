package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.widget.ImageView;

/** The mute button of an ad video. */
public class PlayerVoiceView extends ImageView {
    public PlayerVoiceView(Context context) {
        super(context);
    }
}
