package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.widget.ImageView;

/** The image layer a player shows over its video (placeholder, first or current frame). */
public class FrameImageView extends ImageView {
    public FrameImageView(Context context) {
        super(context);
    }
}
