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

    // What a player view does with no player: the renderers' players (PlayerView,
    // MtbBgBoarderPlayerView) override each of these.
    public com.renvozo.mtplayer.widget.MTVideoView getMediaPlayer() {
        return null;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isPlaying() {
        return false;
    }

    public void initialized() {
    }

    public void pause() {
    }

    public void seekTo(long msec) {
    }

    public void setDateSourceUrl(String url) {
    }

    public void setDataSourcePath(String path) {
    }

    public void setVideoCacheElement(com.renvozo.business.ads.core.bean.ElementsBean element) {
    }

    public void setFirstFrame(String url) {
    }

    public void showFirstFrame() {
    }

    public void showCurrentFrame() {
    }

    /** Players that track their start themselves ignore this. */
    public void setPlayerStarted(boolean playerStarted) {
    }

    public void startWhenInit() {
    }

    public void startNoAutoPlay() {
    }

    public void startAfterReleased() {
    }

    public void resumeAfterReleased() {
    }

    public void resetAndStart() {
    }

    public void resetLayoutSetting() {
    }

    /** Swaps in another player; players that own theirs for good ignore it. */
    public void refreshMTVideoView(com.renvozo.mtplayer.widget.MTVideoView videoView) {
    }

    /** Players that capture their own current frame ignore this. */
    public void setCurrentFrameBitmap(Bitmap currentFrame) {
    }

    /** A short id of this player for its logs. */
    public String getAdInfo() {
        return "[" + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + "]";
    }

    /** The name of a player error code. */
    public static String getMediaErrorString(int what) {
        switch (what) {
            case 1: return "MEDIA_ERROR_UNKNOWN";
            case 100: return "MEDIA_ERROR_SERVER_DIED";
            case 801: return "MEDIA_ERROR_NOT_SEEKABLE";
            case 806: return "MEDIA_ERROR_LOADING_TIMEOUT";
            default: return "MEDIA_ERROR_" + what;
        }
    }

    /** The name of a player info code. */
    public static String getMediaInfoString(int what) {
        switch (what) {
            case 2: return "MEDIA_INFO_VIDEO_RENDERING_START";
            case 701: return "MEDIA_INFO_BUFFERING_START";
            case 702: return "MEDIA_INFO_BUFFERING_END";
            default: return "MEDIA_INFO_" + what;
        }
    }
}
