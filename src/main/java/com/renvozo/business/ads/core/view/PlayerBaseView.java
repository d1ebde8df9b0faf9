package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

/** Base of the ad video views (the player itself is the renderer's PlayerView). */
public abstract class PlayerBaseView extends FrameLayout {
    public PlayerBaseView(Context context) {
        super(context);
    }

    public void initView() {
    }

    public abstract void start();

    public abstract void resume();

    public abstract void disappearPlayer();

    public abstract void release();

    public abstract boolean isPlayerStarted();

    public abstract boolean isCompleted();

    public abstract void logVideoPlay();

    public abstract Bitmap getCurrentFrame();

    public abstract Bitmap getFirstBitmap();

    public abstract long getSeekPos();

    public abstract void setPlayerStatusListener(VideoBaseLayout.PlayerStatusListener listener);

    public abstract void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener listener);
}
