/*
 * Base for ad layouts that show video. It holds the player view and related child views, which are
 * set from outside, and ties the player to the slot's lifecycle. The lifecycle listener installed
 * by the constructors resumes a started player on start and pauses it on stop, and pause() pauses
 * it as well. Status and media-player listeners are forwarded to the player view. The status
 * listener is also kept, so a player view set later receives it. destroy2 releases the MtbIpView
 * after the base cleanup.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.callback.MtbSkipFinishCallback;
import com.renvozo.business.ads.core.utils.CoreUtils;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 视频相关layout的基类
 */
public class VideoBaseLayout extends MtbBaseLayout {
    public static final boolean DEBUG = AdLog.DEBUG;
    public PlayerBaseView mtbPlayerView;
    public View mainPicView;
    public MeituCountDownView countDownView;
    /**
     * 播放器的声音按钮
     */
    public PlayerVoiceView playerVoiceView;
    public View logoView;
    /*倒计时*/
    public CountDownCallback countDownCallback;
    public MtbSkipFinishCallback skipFinishCallback;
    public View vipView;
    public MtbIpView ipView;
    public int ipTop = -1;
    public PlayerStatusListener playerStatusListener;


    public VideoBaseLayout(Context context) {
        this(context, null);
    }

    public VideoBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AdCoreManager.getContext() != null) {
            boolean debug = CoreUtils.DEBUG;
        }
        // Both the two-argument and three-argument constructors install the listener. The
        // one-argument constructor reaches it through the two-argument one.
        followSlotLifecycle();
    }

    public VideoBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (AdCoreManager.getContext() != null) {
            boolean debug = CoreUtils.DEBUG;
        }
        followSlotLifecycle();
    }

    /** The slot's start (MtbBaseLayout.start) resumes its paused video, its stop pauses it. */
    private void followSlotLifecycle() {
        lifecycleListener = new LayoutLifecycleListener() {
            @Override
            public void onStart() {
                // Only a player that has already started is resumed, so a slot start before
                // playback began does not start the video.
                if (mtbPlayerView != null && mtbPlayerView.isPlayerStarted()) {
                    resumePlayer();
                }
            }

            @Override
            public void onStop() {
                // Stop pauses without any check; pausePlayer does nothing when no player view is
                // set.
                pausePlayer();
            }
        };
    }

    /** A slot's video pauses with the slot. */
    @Override
    public void pause() {
        // The base pause runs first, then the video is paused.
        super.pause();
        pausePlayer();
    }

    /**
     * 开始播放视频
     */
    public void startPlayer() {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "startPlayer() called,mMtbPlayerView = " + mtbPlayerView);
        }
        if (mtbPlayerView != null) {
            mtbPlayerView.start();
        }
    }

    /**
     * 恢复播放视频
     */
    public final void resumePlayer() {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "startPlayer() called,mMtbPlayerView = " + mtbPlayerView);
        }
        if (mtbPlayerView != null) {
            mtbPlayerView.resume();
        }
    }

    /**
     * 不展示视频view，视频暂停播放。
     */
    public final void pausePlayer() {
        // videoView消失
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "pausePlayer,mMtbPlayerView = " + mtbPlayerView);
        }
        if (mtbPlayerView != null) {
            mtbPlayerView.disappearPlayer();
        }
    }

    public final void releasePlayer() {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "releasePlayer");
        }
        if (mtbPlayerView != null) {
            mtbPlayerView.release();
        }

    }

    /**
     * 取得当前截图
     *
     * @return Bitmap
     */
    public Bitmap getPauseFrame() {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "getPauseFrame() called");
        }
        // Returns the live frame once playback has started, the first bitmap before that, and null
        // when there is no player view.
        if (mtbPlayerView != null) {
            if (mtbPlayerView.isPlayerStarted()) {
                return mtbPlayerView.getCurrentFrame();
            } else {
                return mtbPlayerView.getFirstBitmap();
            }
        }
        return null;
    }

    /**
     * 获取播放位置
     *
     * @return 播放位置时间
     */
    public long getSeekPos() {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "getSeekPos() called");
        }
        // Yields -1 with no player view, 0 before playback starts, and otherwise the player's
        // position, so callers can tell the three cases apart by value.
        if (mtbPlayerView != null) {
            if (mtbPlayerView.isPlayerStarted()) {
                return mtbPlayerView.getSeekPos();
            } else {
                return 0;
            }

        }
        return -1;
    }

    /**
     * 注册倒计时回调
     *
     * @param mtbCountDownCallback
     */
    public final void registerCountDownCallback(CountDownCallback mtbCountDownCallback) {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "registerCountDown() called with: mtbCountDownCallback = [" + mtbCountDownCallback + "]");
        }
        // Only stored here. A listener receives it through setMtbCountDownListener, so register
        // the callback before setting the listener.
        this.countDownCallback = mtbCountDownCallback;

    }

    /**
     * 将倒计时回调交给监听器
     */
    public void setMtbCountDownListener(CountDownListener listener) {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "[PlayerTest][nextRoundTest] setMtbCountDownListener is null ? " + (null == listener));
        }
        if (null != listener) {
            // The listener is called at once with whatever callback is stored now, which is null
            // if none was registered. Later registrations are not pushed to it.
            listener.onCountDown(countDownCallback);
        }
    }

    /**
     * 设置播放器状态的监听器
     */
    public void setPlayerStatusListener(PlayerStatusListener playerStatusListener) {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "setPlayerStatusListener() called with: listener = [" + playerStatusListener + "]");
        }
        // Stored as well as forwarded, so setMtbPlayerView can pass it to a player view set later.
        // This means the two setters can be called in either order.
        this.playerStatusListener = playerStatusListener;
        if (mtbPlayerView != null) {
            mtbPlayerView.setPlayerStatusListener(playerStatusListener);
        }
    }

    /***************************setter getter start****************************/

    public int getIpTop() {
        return ipTop;
    }

    public void setIpTop(int ipTop) {
        this.ipTop = ipTop;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoView(View logoView) {
        this.logoView = logoView;
    }

    public View getMainPicView() {
        return mainPicView;
    }

    public void setMainPicView(View mainPicView) {
        this.mainPicView = mainPicView;
    }

    public PlayerBaseView getMtbPlayerView() {
        return mtbPlayerView;
    }

    public void setMtbPlayerView(PlayerBaseView mtbPlayerView) {
        this.mtbPlayerView = mtbPlayerView;
        // The argument must not be null, because it is dereferenced to attach the stored status
        // listener, which may itself be null.
        mtbPlayerView.setPlayerStatusListener(playerStatusListener);
    }

    public MeituCountDownView getCountDownView() {
        return countDownView;
    }

    public void setCountDownView(MeituCountDownView countDownView) {
        this.countDownView = countDownView;
    }

    public View getVipView() {
        return vipView;
    }

    public void setVipView(View vipView) {
        this.vipView = vipView;
    }

    public void setSkipFinishCallback(MtbSkipFinishCallback skipFinishCallback) {
        this.skipFinishCallback = skipFinishCallback;
    }

    public MtbSkipFinishCallback getSkipFinishCallback() {
        return skipFinishCallback;
    }

    public MtbIpView getIpView() {
        return ipView;
    }

    public void setIpView(MtbIpView ipView) {
        this.ipView = ipView;
    }

    public PlayerVoiceView getPlayerVoiceView() {
        return playerVoiceView;
    }

    public void setPlayerVoiceView(PlayerVoiceView playerVoiceView) {
        this.playerVoiceView = playerVoiceView;
    }

    public void setMediaPlayerLifeListener(MediaPlayerLifeListener lifeListener) {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "setMediaPlayerLifeListener() called with: lifeListener = [" + lifeListener + "]");
        }
        // Not stored. A listener set while no player view exists is dropped, and a later player
        // view does not receive it.
        if (mtbPlayerView != null) {
            mtbPlayerView.setMediaPlayerLifeListener(lifeListener);
        }
    }
    /***************************setter getter end******************************/

    /**
     * 播放状态监听器
     */
    public interface PlayerStatusListener {

        void onStart();

        void onPause();

        void onResume();

        void onComplete();

    }

    @Override
    public final void destroy2() {
        // Base destruction runs before the MtbIpView is released.
        super.destroy2();
        releaseIp();
    }

    /**
     * 释放ip播放器资源
     */
    private void releaseIp() {
        if (DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "releaseIp(), , mIpView = " + ipView);
        }
        if (ipView != null) {
            boolean ipDebug = MtbIpView.DEBUG;
            if (ipDebug) {
                AdLog.e("MtbIpView", "releaseIp(), ");
            }
            // Failures while releasing or detaching are caught and logged only in debug builds.
            // ipView is cleared either way, so a second destroy skips this block.
            try {
                ipView.releasePlayer();
                ResourceStringUtils.removeFromParent(ipView);
            } catch (Throwable e) {
                if (ipDebug) {
                    AdLog.e("MtbIpView", "releaseIp(), e = " + e);
                }
            }
            ipView = null;
        }
    }

    public interface MediaPlayerLifeListener {
        void create(MTVideoView player);

        void info(MTVideoView player, int what, int extra);

        void complete();

        /**
         * Optional hook; implementers that do not override it get this empty body.
         */
        default void completeAfterRelease() {

        }

        void destroy(MTVideoView player);
    }
}
