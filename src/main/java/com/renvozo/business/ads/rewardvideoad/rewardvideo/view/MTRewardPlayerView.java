package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.player.MTAdPlayerImpl;
import com.renvozo.business.ads.utils.AdLog;

/**
 * The reward screen's player view: it holds the reward player and its video view, and releases the
 * player when it leaves the window (the screen closed).
 */
public class MTRewardPlayerView extends FrameLayout {
    public static final boolean DEBUG = AdLog.DEBUG;

    public final MTAdPlayerImpl player;
    public boolean paused;

    public MTRewardPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new MTAdPlayerImpl(context, attrs);
        if (player.videoView != null) {
            addView(player.videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Plays the ad's video from its url. */
    public void setDataSourceUrl(String url) {
        if (player.videoView == null) {
            return;
        }
        player.cacheKey = url;
        player.videoView.setVideoPath(url);
        player.videoView.k();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }
}
