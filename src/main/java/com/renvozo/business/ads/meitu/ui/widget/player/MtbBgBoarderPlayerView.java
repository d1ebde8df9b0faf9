/*
 * Displays an ad's video inside a stack of child views: a captured current-frame image, the player
 * view, a placeholder and a first-frame image. It toggles their visibility so that a still picture
 * covers the player whenever it is not drawing. The constructor builds the children and loads a
 * first-frame bitmap, which also becomes the cover. The player callbacks (onPrepared, onInfo,
 * onSeekComplete, onCompletion, onError, onPlayStateChange) then update the shared flags
 * isPlayerStarted, isCompleted, mNormalAdPreparePlay, mPlayerState and mSeekPos. release() saves
 * the position and a snapshot, then drops the player field; the AfterReleased methods find the
 * player child again and can use resumeSeek so onPrepared returns to the saved position. Two
 * main-looper handlers hold only weak references to the view and run delayed frame hiding and a
 * progress tick aligned to whole seconds.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.MtbVideoProgressCallback;
import com.renvozo.business.ads.core.utils.FirstFrameCache;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.MtbBackgroundCallback;
import com.renvozo.business.ads.meitu.data.KitDataManager;
import com.renvozo.business.ads.meitu.ui.widget.player.listener.MultiFrameBgbPlayerListener;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.c$c;
import com.renvozo.mtplayer.c_2;
import com.renvozo.mtplayer.widget.MTVideoView;

import interceptor.PlayerInterceptor;

import cache.ErrorUrlCache;
import cache.CacheCleaner;

import executor.AsyncExecutor;

import listener.BgbListener;

import report.AdErrorReporter;

import videocache.VideoCacheManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MtbBgBoarderPlayerView extends PlayerBaseView implements c_2.b_2, c$c, c_2.h_2, c_2.d, c_2.i_2, c_2.g {

    private static final boolean DEBUG = AdLog.DEBUG;

    private String TAG = "MtbBgBoarderPlayerViewTAG";

    /**
     * Delay, in milliseconds, applied to the DELAY_HIDE and CURRENT_DELAY_HIDE messages, so a
     * still image stays up 150 ms after a delayed hide is requested.
     */
    public static final int PLAYER_PREPARE_DELAY_MILLIS = 150;

    //隐藏首帧
    private static final int DELAY_HIDE = 102;

    //隐藏当前显示帧
    private static final int CURRENT_DELAY_HIDE = 202;


    /**
     * Cleared by release() and resume() and reported by isPlayerPaused(); it is separate from
     * mIsPaused, which pause() and resume() maintain.
     */
    private boolean mIsPlayerPaused;


    /**
     * 延时隐藏首帧、当前帧的handler
     */
    private final FirstFrameHandler mHandler = new FirstFrameHandler(Looper.getMainLooper(), this);


    /**
     * Initial capacity of the event-parameter map built in logVideoPlay, which holds at most one
     * entry there.
     */
    private static final int DEFAULT_MAP_SIZE = 4;
    /**
     * Mirrors the keep-screen-on value last applied to the player view; setScreenOn compares
     * against it and updates it only when a player exists, so a request made without a player is
     * retried on the next call.
     */
    private boolean isScreenOn = false;
    /**
     * Ten seconds expressed in milliseconds, passed to setMaxLoadingTime in initVideoView.
     */
    private static final int MAX_LOADING_TIME = 1000 * 10;
    /**
     * Set by initialized(); onPrepared acts on a prepared player only when this is true, and the
     * start paths call initialized() first when it is false.
     */
    private boolean mInitialized = false;
    /**
     * True from onCompletion until start(), startInternal(), startNoAutoPlay() or a resume that
     * finds the player not playing; it decides whether release() snapshots a frame and whether
     * onSeekComplete resumes or posts mShowPlayer.
     */
    private boolean isCompleted = false;
    /**
     * Paused flag reported by isPaused(); disappearPlayer restores it after its own pause() so
     * that hiding the view does not count as a pause.
     */
    private boolean mIsPaused = false;
    /**
     * Becomes true when onInfo reports what == 2 or when refreshMTVideoView installs an external
     * player; resume() and setPlayerStatusListener use it to decide that rendering has already
     * begun.
     */
    private boolean isPlayerStarted;
    /**
     * Set by onPrepared; startInternal uses it to call k() straight away for a player that
     * prepared before initialized() ran.
     */
    private boolean mNormalAdPreparePlay = false;
    private int mVideoWidth;
    /**
     * Layout mode handed to the player in initView, setVideoLayoutMode, resetLayoutSetting and
     * after every size change, so a replaced or resized player keeps the same scaling mode.
     */
    private int videoLayoutMode = 2;
    /**
     * Saved playback position in milliseconds: written by seekTo, setSeekPos and
     * onPlayerDisappear, reset to 0 by start paths and onCompletion, and returned by getSeekPos
     * once the player field is null.
     */
    private long mSeekPos;
    /**
     * When true, onPrepared calls h(mSeekPos, false) before k(); seekTo and resumeAfterReleased
     * set it, while onCompletion, startAfterReleased and initView clear it.
     */
    private boolean resumeSeek = false;


    /**
     * Delay in milliseconds before mShowPlayer runs after a seek completes on a finished video.
     */
    private static final long PLAYER_SHOW_DELAY_MILLS = 100;
    /**
     * Starts at 1; start paths and resume set 2, and disappearPlayer sets 3, which onPrepared and
     * onSeekComplete treat as paused and answer by returning early.
     */
    private int mPlayerState = 1;
    /**
     * Posted by onSeekComplete for a completed video and removed by onSeekComplete and
     * onPlayerDisappear; when it runs it only calls pause().
     */
    private Runnable mShowPlayer = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };


    /**
     * 是否是大浮层
     */
    boolean isBigFloorInstance = false;
    /**
     * Receives onPlay and onProgress for floating backboard ads; ProgressHandler reads it directly
     * and stops ticking when it is null.
     */
    public final MtbVideoProgressCallback mMtbVideoProgressCallback;

    /**
     * Created lazily by setMediaPlayerLifeListener; it may hold nulls, which every loop over it
     * skips.
     */
    private List<VideoBaseLayout.MediaPlayerLifeListener> mMediaPlayerLifeListeners;

    /**
     * Still used as the cover: set to the first-frame bitmap by setFirstFrame, or else to a copy
     * of the first rendered frame by fetchCoverBitmap; it is shown by showCoverImage and used by
     * initCurrentFrame for finished or never-started playback.
     */
    private Bitmap mCoverBitmap;

    /**
     * When true, the capture bitmap is sized to the video's render size from getVideoSize instead
     * of to the TextureView or view size.
     */
    private boolean mCurentSizeReformVideo = false;
    /**
     * Starts at -1 so getVideoSize treats the height as unknown until it reads a positive value.
     */
    private int mVideoHight = -1;

    /**
     * 从播放器的TextureView截取封面帧
     */
    private void fetchCoverBitmap() {
        // Runs only while no cover exists, so a first-frame bitmap loaded by setFirstFrame stops
        // any capture; onInfo calls it once rendering starts.
        if (mCoverBitmap == null) {
            if (DEBUG) {
                AdLog.d(TAG, "fetchCoverBitmap() called with: mVideoFirstFrameUrl == null, mCoverBitmap == null.mCurrentBitmap = " + mCurrentBitmap);
            }

            Bitmap temp = null;
            // Finds the first TextureView child of the player and copies its pixels into
            // mCurrentBitmap, which is allocated on first need with the same size rules as
            // onSizeChanged.
            ViewGroup group = mtVideoView;
            if (group != null) {
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof TextureView) {
                        if (mCurrentBitmap == null) {
                            if (view.getWidth() > 0 && view.getHeight() > 0) {
                                try {
                                    // Either size is skipped when it is not positive, which leaves
                                    // mCurrentBitmap null for the getBitmap call below.
                                    if (mCurentSizeReformVideo) {
                                        getVideoSize();
                                        if (mVideoWidth > 0 && mVideoHight > 0) {
                                            mCurrentBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHight, Bitmap.Config.RGB_565);
                                            if (DEBUG) {
                                                AdLog.d(TAG, "initCurrentFrame(),mVideoWidth.getWidth() = " + mVideoWidth + ",mVideoHight = " + mVideoHight);
                                            }
                                        } else {
                                            if (DEBUG) {
                                                AdLog.w(TAG, "onSizeChanged(),but size not valid. mVideoWidth.getWidth() = " + mVideoWidth + ",mVideoHight = " + mVideoHight);
                                            }
                                        }
                                    } else {
                                        mCurrentBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                                        if (DEBUG) {
                                            AdLog.d(TAG, "fetchCoverBitmap() called with: mCurrentBitmap has been changed.");
                                        }
                                    }

                                } catch (Throwable e) {
                                    if (DEBUG) {
                                        AdLog.d(TAG, "fetchCoverBitmap() called Throwable e:" + e);
                                    }
                                }
                            }
                        }
                        // The returned bitmap is the one passed in, so the cover set below is
                        // a copy of it and does not share mCurrentBitmap.
                        temp = ((TextureView) view).getBitmap(mCurrentBitmap);
                        break;
                    }
                }

                // The immutable RGB_565 copy keeps the cover intact when later captures write new
                // pixels into mCurrentBitmap.
                if (temp != null) {
                    mCoverBitmap = temp.copy(Bitmap.Config.RGB_565, false);
                }
            }
        }
    }

    //当前获取的封面
    private Bitmap mCurrentBitmap;
    /**
     * Bottom child, showing the last captured frame or the cover; pause, release and resume make
     * it visible, and hideCurrentFrame hides it.
     */
    private ImageView mCurrentFrame;

    /**
     * Last frame shown in mCurrentFrame, returned by getCurrentFrame; after a TextureView capture
     * it is the same object as mCurrentBitmap, so a later capture overwrites it and callers that
     * keep it must copy it.
     */
    private Bitmap mPauseFrame;

    /**
     * 首帧图Bitmap
     */
    private Bitmap mFirstBitmap;

    /**
     * Top child, showing the first-frame image before rendering and the cover after completion.
     */
    private ImageView mFirstFrame;
    /**
     * Shown by showFirstFrame instead of mFirstFrame when that image has no drawable; other
     * methods only hide it.
     */
    private ImageView mStaticPlaceHolder;

    /**
     * Read only by onPrepared and onSeekComplete, which stop when the state is 3.
     */
    private int getPlayerState() {
        if (DEBUG) {
            AdLog.v(TAG, "getPlayerState: " + mPlayerState);
        }

        return mPlayerState;
    }

    private void setPlayerState(final int playerState) {
        if (DEBUG) {
            AdLog.v(TAG, "setPlayerState: " + playerState);
        }

        mPlayerState = playerState;
    }

    /**
     * Message code for the floating-backboard progress tick handled by ProgressHandler.
     */
    private static final int PROGRESS = 1;

    /**
     * Created with this view on the main looper, so progress callbacks run on the UI thread.
     */
    private final ProgressHandler mProgressHandler = new ProgressHandler(Looper.getMainLooper(), this);


    /**
     * 延时隐藏当前帧
     */
    private void hideCurrentFrameDelay() {
        if (DEBUG) {
            AdLog.d(TAG, "hideCurrentFrameDelay");
        }

        // The message is only delivered after PLAYER_PREPARE_DELAY_MILLIS;
        // removeHideCurrFrameDelay, called from pause(), cancels it so a paused view keeps its
        // frame.
        Message message = Message.obtain();
        message.what = CURRENT_DELAY_HIDE;
        mHandler.sendMessageDelayed(message, PLAYER_PREPARE_DELAY_MILLIS);
    }

    /**
     * 隐藏首帧
     */
    private void hideFirstFrame() {
        if (DEBUG) {
            AdLog.d(TAG, "hideFirstFrame() called");
        }
        // Both the placeholder and the first-frame image go invisible, so the player underneath
        // them is no longer covered.
        mStaticPlaceHolder.setVisibility(INVISIBLE);
        mFirstFrame.setVisibility(INVISIBLE);
    }

    /**
     * 延时隐藏首帧
     */
    private void hideFirstFrameDelay() {
        if (DEBUG) {
            AdLog.d(TAG, "hideFirstFrameDelay");
        }

        // onPlayerDisappear removes this DELAY_HIDE message, so a view that disappears within the
        // delay keeps its first frame.
        Message message = Message.obtain();
        message.what = DELAY_HIDE;
        mHandler.sendMessageDelayed(message, PLAYER_PREPARE_DELAY_MILLIS);
    }

    /**
     * 移除延时隐藏当前帧的消息
     */
    private void removeHideCurrFrameDelay() {
        if (DEBUG) {
            AdLog.d(TAG, "removeHideCurrFrameDelay");
        }

        // Removes every pending CURRENT_DELAY_HIDE message, not just the latest one.
        mHandler.removeMessages(CURRENT_DELAY_HIDE);
    }


    //Init Params
    private final Context mContext;
    /**
     * Passed to the template check in onPlayStateChange, the floating appear time and playback
     * analytics.
     */
    private final AdDataBean mAdDataBean;
    private final KitRequest mMtbAdRequest;
    private final MtbBackgroundCallback mMtbBackgroundCallback;

    /**
     * 首帧图Url
     */
    private String mVideoFirstFrameUrl;


    private String mVideoPath;

    /**
     * Must be non-null before setFirstFrame runs, because getLruType() is called on it without a
     * check; it also supplies the cache type in onError.
     */
    private final SyncLoadParams mAdLoadParams;

    /**
     * The player view; release() sets it to null while the child stays in the hierarchy, and
     * retrieveMTVideoView later finds that child again.
     */
    private MTVideoView mtVideoView;

    /**
     * Remote URL of the video; onError reports it and evicts it from the cache, and
     * startNoAutoPlay compares it with the cache element.
     */
    private String mResourceUrl;

    /**
     * Download element for play-while-downloading; setDataSourcePath clears it, so startNoAutoPlay
     * sets it again after switching to the proxy path.
     */
    private ElementsBean mVideoCacheElement;

    /**
     * Stores every argument before calling initView, because initView reaches setFirstFrame, which
     * needs mAdLoadParams and mContext.
     */
    public MtbBgBoarderPlayerView(Context context, AdDataBean adDataBean, KitRequest kitRequest, MtbBackgroundCallback callback, String url, String firstFrameUrl, SyncLoadParams adLoadParams, MtbVideoProgressCallback videoProgressCallback) {
        super(context);
        if (DEBUG) {
            // In debug builds the log tag gets a prefix from getAdInfo(), so the logs of several
            // players can be told apart.
            TAG = getAdInfo() + "[MtbBgBoarderPlayerViewTAG";
        }
        mContext = context;
        mAdDataBean = adDataBean;
        mMtbAdRequest = kitRequest;
        this.mMtbBackgroundCallback = callback;
        this.mResourceUrl = url;
        this.mVideoFirstFrameUrl = firstFrameUrl;
        this.mAdLoadParams = adLoadParams;
        this.mMtbVideoProgressCallback = videoProgressCallback;

        initView();
    }

    @Override
    public void initView() {
        if (DEBUG) {
            AdLog.d(TAG, "initView");
        }

        // Transparent, fills the parent and uses videoLayoutMode; the keep-screen-on request below
        // can only take effect because mtVideoView already exists.
        mtVideoView = new MTVideoView(mContext);
        mtVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mtVideoView.setBackgroundColor(0);
        mtVideoView.j(mContext, 1);
        mtVideoView.setTouchShowControllerArea(1f);
        mtVideoView.setLayoutMode(videoLayoutMode);
        if (DEBUG) {
            mtVideoView.setNativeLogLevel(Log.DEBUG);
        }
        //设置播放时屏幕常亮（中间只有播放开始和暂停的回调，没有播放中的，且播放开始和播放暂停时屏幕常亮的状态相反）
        setScreenOn(true);
        initVideoView(mtVideoView);

        // The placeholder and first-frame views fill the parent like the player; mFirstFrame
        // stretches its image with FIT_XY.
        mStaticPlaceHolder = new FrameImageView(mContext);
        mStaticPlaceHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStaticPlaceHolder.setBackgroundColor(0);

        mFirstFrame = new ImageView(mContext);
        mFirstFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFirstFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        //当前帧
        mCurrentFrame = new ImageView(mContext);
        mCurrentFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        mCurrentFrame.setVisibility(INVISIBLE);

        // Children are added bottom to top in this order: current frame, player, placeholder,
        // first frame. replaceVideoView keeps the player at its own index.
        addView(mCurrentFrame);

        // A new view starts without a pending seek, so the first onPrepared does not seek.
        resumeSeek = false;

        addView(mtVideoView);
        addView(mStaticPlaceHolder);
        addView(mFirstFrame);

        // Loading the first frame here means the image and the cover can be in place before any
        // playback starts.
        setFirstFrame(mVideoFirstFrameUrl);

        if (DEBUG) {
            AdLog.i(TAG, "player view setOnClickListener ");
        }
    }


    /**
     * 播放器最大加载时间10秒钟
     *
     * @param mtVideoView 播放器
     */
    private void initVideoView(final MTVideoView mtVideoView) {
        if (DEBUG) {
            AdLog.d(TAG, "initVideoView");
        }
        // The interceptor sets its options when a player starts preparing asynchronously; any
        // Throwable from an older player library is logged and playback continues without these
        // settings.
        try {
            mtVideoView.setPlayerInterceptor(new PlayerInterceptor() {
                @Override
                public void onMTPlayerPrepareAsync(MTMediaPlayer mtPlayer) {
                    mtPlayer.setOption(4, "framedrop", 20);
                    mtPlayer.setVideoSyncMode(true);
                }
            });
            mtVideoView.setMaxLoadingTime(MAX_LOADING_TIME);
        } catch (Throwable e) {
            AdLog.warnAlways(TAG, "mtplayer版本过低.");
            AdLog.e(e);
        }
    }


    /**
     * 初始化当前帧图片
     * 从当前帧去获取封面图
     */
    private void initCurrentFrame() {
        if (DEBUG) {
            AdLog.d(TAG, "initCurrentFrame called,isCompleted = " + isCompleted + ",isPlaying = " + isPlaying() + ", isPlayerStarted = " + isPlayerStarted + ", mBeforeRenderWhenReleased = " + mBeforeRenderWhenReleased);
        }
        if (DEBUG) {
            AdLog.d(TAG, "initCurrentFrame(),check frame with cover");
        }
        //当首帧截取失败，在播放结束后或者异常的情况下会用到封面帧
        if ((isCompleted || !isPlayerStarted) && mCoverBitmap != null) {
            // Finished or never-started playback reuses the cover, because the TextureView may
            // hold no usable frame; a mutable copy becomes both mCurrentBitmap and the pause
            // frame. If copying throws, the code falls through to a live capture.
            try {
                Bitmap copy = null;
                if (DEBUG) {
                    AdLog.d(TAG, "initCurrentFrame called, isCompleted = " + isCompleted + "  or is Floating ad.");
                }
                // Copying keeps the cover bitmap separate from the capture buffer, which later
                // captures overwrite.
                copy = mCoverBitmap.copy(Bitmap.Config.RGB_565, true);
                mCurrentBitmap = copy;
                if (DEBUG) {
                    AdLog.d(TAG, "initCurrentFrame called, bitmap = " + mCurrentBitmap);
                }
                if (mCurrentBitmap != null) {
                    mPauseFrame = mCurrentBitmap;
                    mCurrentFrame.setImageDrawable(new BitmapDrawable(AdCoreManager.getContext().getResources(), mPauseFrame));
                } else {
                    mCurrentFrame.setImageDrawable(null);
                }
                return;
            } catch (Throwable e) {
                if (DEBUG) {
                    AdLog.i(TAG, "initCurrentFrame() called Throwable e:" + e.toString());
                }
                // 失败则继续 走下面
            }
        }
        if (DEBUG) {
            AdLog.d(TAG, "initCurrentFrame(),check frame with last frame");
        }
        // A fresh capture happens when rendering has begun since the last reset, or when there is
        // no image yet; otherwise the frame already shown is kept.
        if (mBeforeRenderWhenReleased || mCurrentFrame == null || mCurrentFrame.getDrawable() == null) {
            if (DEBUG) {
                AdLog.d(TAG, "initCurrentFrame(),check frame with current frame,mCurrentBitmap = " + mCurrentBitmap);
            }
            // Uses the first TextureView child only; the buffer is allocated once, from the video
            // size when mCurentSizeReformVideo is set and otherwise from the TextureView size.
            ViewGroup group = mtVideoView;
            if (group != null) {
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof TextureView) {
                        if (mCurrentBitmap == null) {
                            if (view.getWidth() > 0 && view.getHeight() > 0) {
                                try {
                                    if (mCurentSizeReformVideo) {
                                        getVideoSize();
                                        if (mVideoWidth > 0 && mVideoHight > 0) {
                                            mCurrentBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHight, Bitmap.Config.RGB_565);
                                            if (DEBUG) {
                                                AdLog.d(TAG, "initCurrentFrame(),mVideoWidth.getWidth() = " + mVideoWidth + ",mVideoHight = " + mVideoHight);
                                            }
                                        } else {
                                            if (DEBUG) {
                                                AdLog.w(TAG, "onSizeChanged(),but size not valid. mVideoWidth.getWidth() = " + mVideoWidth + ",mVideoHight = " + mVideoHight);
                                            }
                                        }
                                    } else {
                                        mCurrentBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                                        if (DEBUG) {
                                            AdLog.d(TAG, "initCurrentFrame(),view.getWidth() = " + view.getWidth() + ",view.getHeight() = " + view.getHeight());
                                        }
                                    }

                                } catch (Throwable e) {
                                    if (DEBUG) {
                                        AdLog.i(TAG, "initCurrentFrame() called Throwable e:" + e.toString());
                                    }
                                }
                            }
                        }
                        // The TextureView writes into mCurrentBitmap and returns that same bitmap,
                        // so mPauseFrame and the drawable below share it with the next capture.
                        Bitmap bitmap = ((TextureView) view).getBitmap(mCurrentBitmap);
                        if (DEBUG) {
                            AdLog.d(TAG, "initCurrentFrame called, bitmap = " + bitmap);
                        }
                        // A null capture clears the image, so the next call takes the capture
                        // branch again because getDrawable() is null.
                        if (bitmap != null) {
                            mPauseFrame = bitmap;
                            mCurrentFrame.setImageDrawable(new BitmapDrawable(AdCoreManager.getContext().getResources(), bitmap));
                        } else {
                            mCurrentFrame.setImageDrawable(null);
                        }
                        break;
                    }
                }
            }
        } else {
            if (DEBUG) {
                AdLog.d(TAG, "initCurrentFrame(), !mIsVideoRender so return");
            }
        }
    }


    /**
     * 取消音频焦点
     */
    private void abandonAudioFocus() {
        if (DEBUG) {
            AdLog.d(TAG, "abandonAudioFocus() called");
        }

        // The application context is used to get the audio service, and a null service is skipped.
        AudioManager audioManager = ((AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * 播放器隐藏
     */
    @Override
    public void disappearPlayer() {
        if (DEBUG) {
            AdLog.d(TAG, "disappearPlayer called");
        }
        // State 3 is set before anything else, so an onPrepared or onSeekComplete that arrives
        // later sees the paused state and does not resume.
        setPlayerState(3);
        if (!isPlayerExist()) {
            if (DEBUG) {
                AdLog.w(TAG, "disappearPlayer isPlayerExist false return");
            }
            return;
        }
        // b() is sampled before pause() changes the player, so the frame capture below depends on
        // the state before pausing; isPlaying() uses the same call.
        boolean isPlaying = mtVideoView.b();
        boolean isPausedByUser = mIsPaused;
        if (DEBUG) {
            AdLog.i(TAG, "disappearPlayer isPause1:" + isPausedByUser + ", isPlaying = " + isPlaying);
        }
        pause();
        onPlayerDisappear();
        // pause() sets mIsPaused to true; restoring the earlier value keeps the user's pause state
        // apart from this hide.
        mIsPaused = isPausedByUser;
        if (DEBUG) {
            AdLog.i(TAG, "disappearPlayer isPause2:" + isPausedByUser);
        }
        // The frame is captured only if the player was active and the host context is not an
        // AdActivity.
        if (isPlaying && getContext() != null && !(getContext() instanceof AdActivity)) {
            initCurrentFrame();
        }
        // The status listener hears onPause even when pause() found no player.
        if (mPlayerStatusListener != null) {
            mPlayerStatusListener.onPause();
        }
    }

    @Override
    public Bitmap getCurrentFrame() {
        // Returns the shared pause frame without copying it, or null before any frame has been
        // captured.
        if (DEBUG) {
            AdLog.d(TAG, "getCurrentFrame() called mPauseFrame: " + (mPauseFrame != null ? mPauseFrame.getByteCount() : -1));
        }

        return mPauseFrame;
    }

    @Override
    public Bitmap getFirstBitmap() {
        if (DEBUG) {
            AdLog.d(TAG, "getFirstBitmap() called : " + (mFirstBitmap != null ? mFirstBitmap.getByteCount() : -1));
        }
        return mFirstBitmap;
    }

    @Override
    public MTVideoView getMediaPlayer() {
        if (DEBUG) {
            AdLog.d(TAG, "getMediaPlayer: " + mtVideoView);
        }
        return mtVideoView;
    }

    @Override
    public long getSeekPos() {
        // While a player exists the live position is returned; after release the position saved by
        // onPlayerDisappear is used.
        if (mtVideoView != null) {
            long currentPostion = mtVideoView.getCurrentPosition();
            if (DEBUG) {
                AdLog.i(TAG, "getSeekPos1:" + currentPostion);
            }
            return currentPostion;
        } else {
            if (DEBUG) {
                AdLog.i(TAG, "getSeekPos2:" + mSeekPos);
            }
            return mSeekPos;
        }
    }

    /**
     * 隐藏当前帧图
     */
    public void hideCurrentFrame() {
        if (DEBUG) {
            AdLog.d(TAG, "hideCurrentFrame,currentPos:" + getSeekPos());
        }
        // Only hides the view; the bitmap stays attached, so showCurrentFrame can show the same
        // frame again.
        if (null != mCurrentFrame) {
            mCurrentFrame.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void initialized() {
        if (DEBUG) {
            AdLog.d(TAG, "player initialized,mtVideoView=" + mtVideoView + ",w = " + getLayoutParams().width + ",h = " + getLayoutParams().height);
        }
        // getLayoutParams() must be non-null here, and its raw width and height, including
        // negative MATCH_PARENT values, are passed to i(); without a player mInitialized stays
        // false.
        if (mtVideoView != null) {
            mInitialized = true;
            mtVideoView.i(getLayoutParams().width, getLayoutParams().height);
        }

    }

    @Override
    public boolean isCompleted() {
        if (DEBUG) {
            AdLog.d(TAG, "isCompleted: " + isCompleted);
        }
        return isCompleted;
    }

    @Override
    public boolean isPaused() {
        if (DEBUG) {
            AdLog.d(TAG, "isPaused: " + mIsPaused);
        }

        return mIsPaused;
    }

    /**
     * 播放器是否暂停
     */
    public boolean isPlayerPaused() {
        if (DEBUG) {
            AdLog.d(TAG, "isPlayerPaused: " + mIsPlayerPaused);
        }
        return mIsPlayerPaused;
    }

    public boolean isPlayerPrepared() {
        if (DEBUG) {
            AdLog.d(TAG, "isPlayerPrepared: " + mNormalAdPreparePlay);
        }
        return mNormalAdPreparePlay;
    }

    @Override
    public boolean isPlayerStarted() {
        if (DEBUG) {
            AdLog.d(TAG, "isPlayerStarted: " + isPlayerStarted);
        }
        return isPlayerStarted;
    }

    @Override
    public boolean isPlaying() {
        if (DEBUG) {
            AdLog.d(TAG, "isPlaying called");
        }
        // Any exception from b() is logged and reported as not playing.
        boolean playing = false;
        if (!isPlayerExist()) {
            if (DEBUG) {
                AdLog.d(TAG, "isPlaying isPlayerExist false return");
            }

            return false;
        }
        try {
            playing = mtVideoView.b();

            if (DEBUG) {
                AdLog.d(TAG, "isPlaying playing:" + playing);
            }
        } catch (Exception e) {
            AdLog.e(e);
        }
        return playing;
    }


    /**
     * 检查播放器是否存在
     *
     * @return 播放器在Player不为空
     */
    private boolean isPlayerExist() {
        boolean b = null != mtVideoView;

        if (DEBUG) {
            AdLog.d(TAG, "isPlayerExist: " + b);
        }
        return b;
    }

    @Override
    public void logVideoPlay() {
        if (DEBUG) {
            AdLog.v(TAG, "logVideoPlay in mMtbAdRequest = [ " + mMtbAdRequest + "], mtVideoView = [" + mtVideoView + "], isCompleted = [" + isCompleted + "]");
        }
        // The event is sent only when a request exists, a position was saved and the video has not
        // completed; it uses mSeekPos, which onPlayerDisappear refreshes, not the live position.
        if (mMtbAdRequest != null) {
            final long lTime = mSeekPos;

            final Map<String, String> eventParams = new HashMap<>(DEFAULT_MAP_SIZE);

            if (DEBUG) {
                AdLog.i(TAG, "logVideoPlay in lTime = [" + lTime + "]");
            }

            // The time is sent in seconds with two decimals: mSeekPos 12340 becomes "12.34" in a
            // locale that uses a decimal point, while 0 or a completed video sends nothing.
            if (lTime != 0l && !isCompleted) {
                eventParams.put("time", String.format(Locale.getDefault(), "%.2f", lTime / 1000.0));
                // The analytics call runs on AsyncExecutor, off the UI thread; eventParams and
                // lTime are captured as final values.
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        KitDataManager.Analytics.logPlayerClick("playvideo", "2", mAdDataBean, mMtbAdRequest, eventParams, mMtbAdRequest.getDspExactName(), mAdLoadParams);
                    }
                });
            }
        }
    }

    @Override
    public boolean onCompletion(c_2 player) {
        if (DEBUG) {
            AdLog.d(TAG, "onCompletion: " + player);
        }
        // The saved position is reset to 0 and any pending seek is dropped, so a later resume
        // after release starts from the beginning.
        mSeekPos = 0;

        resumeSeek = false;

        if (!isCompleted) {
            isCompleted = true;
        }

        // Because isCompleted is now true, initCurrentFrame prefers the cover over a live capture
        // when one exists.
        if (getContext() != null && !(getContext() instanceof AdActivity)) {
            initCurrentFrame();
        }
        // Listeners get complete() while the player still exists and completeAfterRelease() after
        // the optional release below.
        if (mMediaPlayerLifeListeners != null) {
            for (VideoBaseLayout.MediaPlayerLifeListener lifeListener : mMediaPlayerLifeListeners) {
                if (lifeListener == null) {
                    continue;
                }
                lifeListener.complete();
            }
        }
        // Ordinary instances release the player and bring back the cover on the top image view; a
        // big-floor instance keeps its player.
        if (!isBigFloorInstance) {
            //如果是大浮层，则不需要做播放结束的相关操作
            release();
            showCoverImage();
        }
        if (mMediaPlayerLifeListeners != null) {
            for (VideoBaseLayout.MediaPlayerLifeListener lifeListener : mMediaPlayerLifeListeners) {
                if (lifeListener == null) {
                    continue;
                }
                lifeListener.completeAfterRelease();
            }
        }
        if (mPlayerStatusListener != null) {
            //播放器onCompletion后调用release,	改变了player的状态。在此期间不能调用isPlayerExist()
            mPlayerStatusListener.onComplete();
        }
        // Returns false to the player's completion callback, as the other player callbacks here
        // do.
        return false;
    }

    @Override
    public boolean onError(c_2 player, int what, int extra) {
        if (DEBUG) {
            AdLog.d(TAG, "onError() called with: what = [" + what + "], extra = [" + extra + "], msg = [" + getMediaErrorString(what) + "], mp = [" + player + "], request = " + mMtbAdRequest);
        }

        //进行一次错误上报
        HashMap<String, String> params = new HashMap<>();
        // Every error is reported with the what and extra codes and the resource URL.
        params.put("err_msg", "player_error what:" + what + " extra:" + extra + " resourceUrl:" + mResourceUrl);
        AdErrorReporter.ErrorReporter.report(mAdLoadParams, params);


        //出错时清除本地缓存文件防止下次再次使用该缓存。
        if (!TextUtils.isEmpty(mVideoPath)) {
            // Deleting the local file at mVideoPath stops the same broken file from being played
            // again; a failed delete is ignored.
            File file = new File(mVideoPath);
            file.delete();
        }

        // Cleanup of the cache and error list happens only when a remote URL is known.
        if (!TextUtils.isEmpty(mResourceUrl)) {
            if (DEBUG) {
                AdLog.i(TAG, "onError  播放失败  mResourceUrl:" + mResourceUrl);
            }
            List<String> failedUrls = new ArrayList<>();
            failedUrls.add(mResourceUrl);
            // The first-frame URL is evicted along with the video URL, even when it is empty or
            // null.
            failedUrls.add(mVideoFirstFrameUrl);
            //把失败的url给存起来
            if (!TextUtils.isEmpty(mVideoFirstFrameUrl)) {
                ErrorUrlCache.ERROR_URLS.put(mVideoFirstFrameUrl, Boolean.TRUE);
            }
            // Cache entries are removed under the ad's LRU type, or under "default" when no load
            // params exist.
            CacheCleaner.delete(mAdLoadParams != null ? mAdLoadParams.getLruType() : "default", failedUrls);
        }

        // Only a MultiFrameBgbPlayerListener is told about the error, and it gets onTimeOut rather
        // than a separate error callback.
        if (mPlayerStatusListener instanceof MultiFrameBgbPlayerListener) {
            ((MultiFrameBgbPlayerListener) mPlayerStatusListener).onTimeOut();
        }
        return false;
    }

    @Override
    public boolean onInfo(c_2 player, int what, int extra) {

        // Lifecycle listeners see every info event before this view handles it.
        if (mMediaPlayerLifeListeners != null) {
            for (VideoBaseLayout.MediaPlayerLifeListener lifeListener : mMediaPlayerLifeListeners) {
                if (lifeListener == null) {
                    continue;
                }
                lifeListener.info(mtVideoView, what, extra);
            }
        }

        if (DEBUG) {
            AdLog.d(TAG, "onInfo() called with: what = [" + what + "], extra = [" + extra + "], msg = [" + getMediaInfoString(what) + "], iMediaPlayer = [" + player + "]");
        }
        // 2: 视频开始渲染
        if (2 == what) {
            if (DEBUG) {
                AdLog.i(TAG, "onInfo() called MEDIA_INFO_VIDEO_RENDERING_START");
            }
            // On what == 2 playback counts as started, listeners get onStart, the cover is
            // captured if missing, and the first-frame overlay is hidden at once rather than after
            // a delay.
            isPlayerStarted = true;
            mBeforeRenderWhenReleased = true;
            if (mPlayerStatusListener != null) {
                mPlayerStatusListener.onStart();
            }
            // This capture must run before the first frame is hidden so that a cover exists for
            // later release and completion.
            fetchCoverBitmap();
            hideFirstFrame();
        }

        return false;
    }

    @Override
    public void onPlayStateChange(int state) {
        if (DEBUG) {
            AdLog.d(TAG, "onPlayStateChange" + state);
        }
        // 5: 播放中，3: 暂停
        setScreenOn(state == 5);

        // Progress and onPlay are driven only for floating backboard templates; other ads only get
        // the keep-screen-on change above.
        if (RenderInfoBean.TemplateConstants.isFloatingBackboard(mAdDataBean)) {
            if (state == 5) {
                if (null != mMtbVideoProgressCallback) {
                    mMtbVideoProgressCallback.onPlay();
                }
                if (DEBUG) {
                    AdLog.i(TAG, "onPlayStateChange,PS_PLAY : " + mStopProgress);
                }
                // Ticks start only while the position is still before the floating appear time,
                // because the ticks exist to report progress up to that moment.
                if (mtVideoView != null && mtVideoView.getCurrentPosition() < ElementsBean.getFloatingAppearTime(mAdDataBean)) {
                    mStopProgress = false;
                    // Earlier PROGRESS messages are removed first so repeated play events cannot
                    // run two tick chains at once.
                    mProgressHandler.removeMessages(PROGRESS);
                    mProgressHandler.sendEmptyMessage(PROGRESS);
                }
            } else if (state == 3) {
                if (DEBUG) {
                    AdLog.i(TAG, "onPlayStateChange,PS_PAUSED");
                }
                // State 3 sets mStopProgress and cancels the pending tick.
                stopProgress();
            }
        }
    }


    @Override
    public void onPrepared(c_2 player) {
        if (DEBUG) {
            AdLog.d(TAG, "onPrepared() called with: mp = [" + player + "]");
        }

        // The background callback runs on every prepare, even when the state check below returns
        // early.
        if (null != mMtbBackgroundCallback) {
            mMtbBackgroundCallback.asynGeneratorBg();
        }
        if (mPlayerStatusListener != null && mPlayerStatusListener instanceof BgbListener) {

        }
        // Marking the player prepared lets startInternal call k() later if this callback arrives
        // before initialized().
        mNormalAdPreparePlay = true;
        if (DEBUG) {
            AdLog.i(TAG, "onPrepared() called mInitialized: " + mInitialized + ",mVideoWidth = " + mVideoWidth + ",mVideoHight = " + mVideoHight + ",getVideoRotation = " + mtVideoView.getVideoRotation());
        }
        // Without initialized() nothing more happens here; in state 3 the prepared player is left
        // untouched.
        if (mInitialized) {
            //if pause return
            if (getPlayerState() == 3) {
                if (DEBUG) {
                    AdLog.w(TAG, "onPrepared() getPlayerState PAUSE return");
                }
                return;
            }
            // A pending seek from seekTo or resumeAfterReleased is applied before k(), so playback
            // resumes at mSeekPos.
            if (resumeSeek) {
                if (DEBUG) {
                    AdLog.i(TAG, "onPrepared() called  will seekTo  mSeekPos:" + mSeekPos);
                }
                mtVideoView.h(mSeekPos, false);
            }
            setPlayerState(2);
            mtVideoView.k();
        }
    }

    @Override
    public void onSeekComplete(c_2 player, boolean isSuccessful) {

        if (DEBUG) {
            AdLog.d(TAG, "onSeekComplete, pos:" + player.getCurrentPosition());
        }
        // Any earlier delayed pause is cancelled first, so only the latest seek decides what
        // happens.
        removeCallbacks(mShowPlayer);
        // An unfinished video resumes after the seek unless the view is in state 3.
        if (!isCompleted) {
            if (getPlayerState() == 3) {
                if (DEBUG) {
                    AdLog.w(TAG, "onSeekComplete() getPlayerState PAUSE return");
                }
                return;
            }
            resume();
            if (DEBUG) {
                AdLog.i(TAG, "onSeekComplete resume at pos:" + player.getCurrentPosition());
            }
        } else {
            // For a finished video, mShowPlayer calls pause() 100 ms after the seek.
            postDelayed(mShowPlayer, PLAYER_SHOW_DELAY_MILLS);
            if (DEBUG) {
                AdLog.i(TAG, "Show Player after 500 mills");
            }
        }
    }

    @Override
    public void onSizeChanged(final int w, int h, int oldw, int oldh) {
        // The capture buffer is allocated at the first usable size and then kept, so later size
        // changes do not resize it.
        super.onSizeChanged(w, h, oldw, oldh);
        if (DEBUG) {
            AdLog.d(TAG, "onSizeChanged called,w = " + w + ",h = " + h + ",oldw = " + oldw + ",oldh = " + oldh + ",mCurrentBitmap = " + mCurrentBitmap);
        }
        if (mtVideoView != null) {
            //if width or height has changed , set the mCurrentTexture's size.
            //if something but not valid ,mCurrentBitmap will not be init
            if (mCurrentBitmap == null) {
                // A zero or negative size leaves the buffer null; initCurrentFrame and
                // fetchCoverBitmap try again later.
                if (w > 0 && h > 0) {
                    try {
                        if (mCurentSizeReformVideo) {
                            getVideoSize();
                            if (mVideoWidth > 0 && mVideoHight > 0) {
                                mCurrentBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHight, Bitmap.Config.RGB_565);
                                if (DEBUG) {
                                    AdLog.d(TAG, "onSizeChanged(),mVideoWidth.getWidth() = " + mVideoWidth + ",mVideoHight = " + mVideoHight);
                                }
                            } else {
                                if (DEBUG) {
                                    AdLog.w(TAG, "onSizeChanged(),but size not valid. mVideoWidth.getWidth() = " + mVideoWidth + ",mVideoHight = " + mVideoHight);
                                }
                            }
                        } else {
                            mCurrentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                        }
                    } catch (Throwable e) {
                        if (DEBUG) {
                            AdLog.e(TAG, "onSizeChanged() called Throwable e:", e);
                        }
                    }

                }
            }
            // The player update is posted and runs after the current layout pass; the layout mode
            // is reapplied afterwards because the size change can replace it.
            post(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        AdLog.i(TAG, "onSizeChanged video width = " + w + ", height = " + h + ",mtVideoView=" + mtVideoView);
                    }
                    if (mtVideoView != null) {
                        mtVideoView.i(w, h);
                        mtVideoView.v(null, w, h, 0, 0);
                        //回复到宽高变化后的等比縮放模式
                        mtVideoView.setLayoutMode(videoLayoutMode);
                    }
                }
            });
        }
    }


    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        if (DEBUG) {
            AdLog.d(TAG, "pause called");
        }

        // Without a player nothing happens, and mIsPaused keeps its old value.
        if (!isPlayerExist()) {
            if (DEBUG) {
                AdLog.w(TAG, "pause isPlayerExist false return");
            }

            return;
        }

        if (DEBUG) {
            AdLog.d(TAG, "pause(), call mtVideoView pause");
        }
        // The log above names this call as the pause of the player view.
        mtVideoView.d();

        //on pause时 先显示当前画面
        removeHideCurrFrameDelay();
        // A pending delayed hide of the current frame is cancelled, so the frame under the player
        // stays visible while paused.
        showCurrentFrame();
        // Set last, after the frame is shown; disappearPlayer depends on this order when it
        // restores the flag afterwards.
        mIsPaused = true;
    }

    /**
     * 替换成新的players
     *
     * @param videoView 新的播放器
     */
    @Override
    public void refreshMTVideoView(MTVideoView videoView) {
        if (DEBUG) {
            AdLog.d(TAG, "refreshMTVideoView");
        }

        // The new player takes the old one's index, and the old player is handed to l() inside
        // replaceVideoView.
        replaceVideoView(mtVideoView, videoView);
        mtVideoView = videoView;
        // All six callbacks are registered on the new player, because this view handles prepare,
        // completion, error, info, seek and play-state events.
        mtVideoView.setOnPreparedListener(this);
        mtVideoView.setOnCompletionListener(this);
        mtVideoView.setOnErrorListener(this);
        mtVideoView.setOnInfoListener(this);
        mtVideoView.setOnSeekCompleteListener(this);
        mtVideoView.setOnPlayStateChangeListener(this);
        // The new player is treated as already started, so resume() skips the first frame and a
        // later status listener receives onStart at once.
        isPlayerStarted = true;
        mBeforeRenderWhenReleased = true;
    }

    /**
     * True after start, rendering, refresh or resumeAfterReleased with a live player, and false
     * when the player must be found again; when true, initCurrentFrame captures a fresh frame even
     * if an image exists.
     */
    private boolean mBeforeRenderWhenReleased;

    /**
     * release
     * 释放播放器，释放前保存当前帧或封面用于展示
     */
    @Override
    public void release() {
        if (DEBUG) {
            AdLog.d(TAG, "release,isCompleted = " + isCompleted + " , resumeSeek = " + resumeSeek);
        }
        // The position is saved by onPlayerDisappear before cleanPlayerView sets the player field
        // to null.
        mIsPlayerPaused = false;

        onPlayerDisappear();
        // Finished playback skips the capture, because onCompletion has already shown the cover.
        if (!isCompleted) {
            if (DEBUG) {
                AdLog.d(TAG, "release() is not completed");
            }
            if (getContext() != null && !(getContext() instanceof AdActivity)) {
                initCurrentFrame();
            }

            // Shows the captured frame when there is one, otherwise the cover on the top image
            // view.
            if (mCurrentFrame != null && mCurrentFrame.getDrawable() != null) {
                if (DEBUG) {
                    AdLog.d(TAG, "release() mCurrentFrame is not null");
                }
                showCurrentFrame();
            } else {
                if (DEBUG) {
                    AdLog.d(TAG, "release() mCurrentFrame is null");
                }
                showCoverImage();
            }
        }
        // Runs in every case, so after release() the player field is null and getSeekPos returns
        // the saved position.
        cleanPlayerView();
    }


    /**
     * 播放重新开始
     */
    @Override
    public void resetAndStart() {
        if (DEBUG) {
            AdLog.d(TAG, "resetAndStart: " + mVideoPath);
        }
        // State 2 is set before the player calls, so an onPrepared from this restart is not
        // ignored as paused; a null player ends in a logged exception.
        setPlayerState(2);
        try {
            mtVideoView.g();
            mtVideoView.setVideoPath(mVideoPath);
            mtVideoView.k();
        } catch (Exception e) {
            AdLog.e(e);
            if (DEBUG) {
                AdLog.w(TAG, "resetAndStart error: " + mVideoPath);
            }
        }
    }

    /**
     * 启动播放前，把mtVideoView的布局设置设回去
     */
    @Override
    public void resetLayoutSetting() {
        if (DEBUG) {
            AdLog.d(TAG, "resetLayoutSetting.mtVideoView:" + mtVideoView + ",mContext:" + mContext);
        }
        // The same j(), i() and layout-mode calls as in initView, using the player's measured
        // size, run before startInternal replays the video.
        if (mtVideoView != null && mContext != null) {
            mtVideoView.j(mContext, 1);
            mtVideoView.i(mtVideoView.getWidth(), mtVideoView.getHeight());
            if (DEBUG) {
                AdLog.i(TAG, "resetLayoutSetting.mtVideoView w&h:" + mtVideoView.getWidth() + "," + mtVideoView.getHeight());
            }
            mtVideoView.setLayoutMode(videoLayoutMode);
        }
    }


    /**
     * 恢复播放
     */
    @Override
    public void resume() {
        if (DEBUG) {
            AdLog.d(TAG, "resume");
        }
        // State 2 and the cleared player-paused flag are set even when no player exists and the
        // method returns early.
        setPlayerState(2);

        mIsPlayerPaused = false;
        if (!isPlayerExist()) {
            if (DEBUG) {
                AdLog.w(TAG, "resume isPlayerExist false return");
            }
            return;
        }
        // The listener hears onResume before the player is touched.
        if (mPlayerStatusListener != null) {
            mPlayerStatusListener.onResume();
        }
        if (DEBUG) {
            AdLog.d(TAG, "resume() isCompleted = " + isCompleted + ", mSeekPos = " + mSeekPos + " ,mtVideoView = " + mtVideoView);
        }

        // Once playback has been prepared or started, the first frame is hidden and the current
        // frame under the player is shown instead.
        if (isPlayerPrepared() || isPlayerStarted()) {//已经播放过了
            if (DEBUG) {
                AdLog.d(TAG, "resume() isPlayerPrepared or isPlayerStarted return");
            }

            hideFirstFrame();
            showCurrentFrame();
        }

        //If playing, cancel to start again
        if (!isPlaying()) {
            // k() is called only when isPlaying() is false; clearing isCompleted first lets a
            // finished video play again.
            isCompleted = false;
            if (DEBUG) {
                AdLog.i(TAG, "[MtbHotshotHandler] resume() not playing,start,currentPosition:" + mtVideoView.getCurrentPosition());
            }
            mtVideoView.k();
        }
        // Cleared even when the player was already playing, so isPaused() reads false after any
        // resume that found a player.
        mIsPaused = false;
    }

    @Override
    public void resumeAfterReleased() {
        if (DEBUG) {
            AdLog.d(TAG, "resumeAfterReleased() called, isCompleted = " + isCompleted);
        }
        try {
            // With a live player this is an ordinary resume; the flag makes the next
            // initCurrentFrame capture a fresh frame.
            if (mtVideoView != null) {
                mBeforeRenderWhenReleased = true;
                if (!mInitialized) {
                    AdLog.warnAlways(TAG, "resumeAfterReleased() 播放器未初始化过");
                    initialized();
                }
                resume();
            } else {
                // After release the player child is looked up again and its path is reset; the
                // flag stays false so an existing frame image is kept.
                mBeforeRenderWhenReleased = false;
                mtVideoView = retrieveMTVideoView();
                if (!mInitialized) {
                    AdLog.warnAlways(TAG, "resumeAfterReleased() 播放器未初始化过");
                    initialized();
                }
                if (mtVideoView != null) {
                    mtVideoView.g();
                    mtVideoView.setVideoPath(mVideoPath);
                    // An unfinished video seeks back to the saved mSeekPos in onPrepared; a
                    // finished one starts from the beginning.
                    if (!isCompleted) {
                        resumeSeek = true;
                    }
                    resume();
                    AdLog.i(TAG, "resumeAfterReleased: mSeekPos = " + mSeekPos);
                }
            }
        } catch (Throwable e) {
            AdLog.e(e);
        }
    }

    /**
     * Seek to
     *
     * @param msec Desired seek time
     */
    @Override
    public void seekTo(long msec) {
        if (DEBUG) {
            AdLog.d(TAG, "seekTo msec: " + msec);
        }

        // Without a player the request is ignored and neither mSeekPos nor resumeSeek changes;
        // with one, the seek is also kept for the next onPrepared.
        if (mtVideoView != null) {
            mSeekPos = msec;
            resumeSeek = true;
            mtVideoView.h(mSeekPos, false);
        }
    }

    public void setBigFloorInstanceState() {
        // From now on onCompletion keeps the player instead of releasing it and showing the cover.
        isBigFloorInstance = true;
        if (DEBUG) {
            AdLog.d(TAG, "setBigFloorInstanceState() called isBigFloorInstance = " + isBigFloorInstance);
        }
    }

    @Override
    public void setCurrentFrameBitmap(Bitmap currentFrame) {
        if (DEBUG) {
            AdLog.d(TAG, "setCurrentFrameBitmap called currentFrame: " + currentFrame);
        }

        // A null bitmap is ignored; otherwise both overlays are hidden and the given frame is
        // shown on the current-frame view.
        if (null != currentFrame) {
            mStaticPlaceHolder.setVisibility(INVISIBLE);
            mFirstFrame.setVisibility(INVISIBLE);
            mCurrentFrame.setVisibility(VISIBLE);
            mCurrentFrame.setImageBitmap(currentFrame);
        }
    }



    public void setCurrentFrameScaleType(ImageView.ScaleType scaleType) {
        if (DEBUG) {
            AdLog.d(TAG, "setCurrentFrameScaleType: " + scaleType);
        }

        // A null scale type or a missing view leaves the current setting.
        if (mCurrentFrame != null && scaleType != null) {
            mCurrentFrame.setScaleType(scaleType);
        }
    }

    public void setCurrentSizeReformVideo(boolean currentSizeReformVideo) {
        if (DEBUG) {
            AdLog.d(TAG, "shouldHideCurrentWhenPlaying");
        }
        // Only affects capture buffers allocated after this call, because an existing
        // mCurrentBitmap is reused.
        mCurentSizeReformVideo = currentSizeReformVideo;
    }

    @Override
    public void setDataSourcePath(@NonNull String videoPath) {
        if (DEBUG) {
            AdLog.d(TAG, "setDataSourcePath  path:" + videoPath);
        }
        // A new local path drops the cache element; startNoAutoPlay sets it again after switching
        // to the proxy URL.
        mVideoPath = videoPath;
        setVideoCacheElement(null);
    }

    @Override
    public void setDateSourceUrl(@NonNull String url) {
        if (DEBUG) {
            AdLog.d(TAG, "setDateSourceUrl  path:" + url);
        }
        // Only stores the URL; onError and startNoAutoPlay read it.
        mResourceUrl = url;
    }

    @Override
    public void setFirstFrame(String url) {
        if (DEBUG) {
            AdLog.d(TAG, "setFirstFrame() called mVideoFirstFrameUrl = [" + url + "]");
        }
        mVideoFirstFrameUrl = url;

        // mAdLoadParams must be non-null here, because this also runs from the constructor through
        // initView.
        String lruType = mAdLoadParams.getLruType();

        Bitmap firstFramebitmap = FirstFrameCache.getBitmap(url);

        // On a cache miss for a non-empty URL the bitmap is loaded under the ad's LRU type and
        // then looked up again; if it is still missing, the first frame stays hidden.
        if (firstFramebitmap == null && !TextUtils.isEmpty(url)) {
            if (DEBUG) {
                AdLog.i(TAG, "setFirstFrame: try reload (lruId = " + lruType + ")");
            }

            FirstFrameCache.loadBitmap(mContext, url, lruType);
            firstFramebitmap = FirstFrameCache.getBitmap(url);
        }
        mFirstBitmap = firstFramebitmap;
        if (DEBUG) {
            AdLog.d(TAG, "setFirstFrame(): bitmap: " + firstFramebitmap);
        }

        if (null != firstFramebitmap) {
            if (DEBUG) {
                AdLog.i(TAG, "setFirstFrame splash1 first frame success!");
            }
            // A loaded first frame also becomes the cover, which stops fetchCoverBitmap from
            // capturing one later.
            mCoverBitmap = firstFramebitmap;
            mStaticPlaceHolder.setVisibility(INVISIBLE);
            mFirstFrame.setVisibility(VISIBLE);
            mFirstFrame.setImageBitmap(firstFramebitmap);
        } else {
            mFirstFrame.setVisibility(INVISIBLE);
            if (DEBUG) {
                AdLog.i(TAG, "setFirstFrame Splash2 first frame failure!");
            }
            mStaticPlaceHolder.setVisibility(INVISIBLE);
        }
        // The current-frame view gets the same image so a still exists before any capture; its
        // drawable is then non-null, so initCurrentFrame captures only when
        // mBeforeRenderWhenReleased is true.
        if (firstFramebitmap != null) {
            mCurrentFrame.setImageBitmap(firstFramebitmap);
        }
    }

    public void setFrameImageScaleType(ImageView.ScaleType scaleType) {
        if (DEBUG) {
            AdLog.d(TAG, "setFrameImageScaleType: " + scaleType);
        }

        // Only the first-frame view's scale type changes; null is ignored.
        if (mFirstFrame != null && scaleType != null) {
            mFirstFrame.setScaleType(scaleType);
        }
    }

    @Override
    public void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener mediaPlayerLifeListener) {
        if (DEBUG) {
            AdLog.d(TAG, "setMediaPlayerLifeListener");
        }
        // Listeners are appended and never deduplicated, so adding one twice gives it duplicate
        // callbacks; null entries are stored but skipped later.
        if (mMediaPlayerLifeListeners == null) {
            mMediaPlayerLifeListeners = new ArrayList<>();
        }
        mMediaPlayerLifeListeners.add(mediaPlayerLifeListener);
        // A new listener gets create() at once with the current player, which may be null after
        // release.
        if (mediaPlayerLifeListener != null) {
            mediaPlayerLifeListener.create(mtVideoView);
        }
    }

    private VideoBaseLayout.PlayerStatusListener mPlayerStatusListener;

    @Override
    public void setPlayerStatusListener(VideoBaseLayout.PlayerStatusListener listener) {
        if (DEBUG) {
            AdLog.d(TAG, "setPlayerStatusListener: " + listener);
        }

        // The listener is replaced rather than added, and null is accepted.
        mPlayerStatusListener = listener;

        // A listener set after rendering began is sent onStart at once so it does not miss that
        // event.
        if (mPlayerStatusListener != null) {
            if (isPlayerStarted()) {
                mPlayerStatusListener.onStart();
            }
        }
    }

    public void setSeekPos(long seekPos) {
        if (DEBUG) {
            AdLog.v(TAG, "setSeekPos() seekPos = " + seekPos);
        }
        // Only stores the value; it is used when the player field is null or when a pending seek
        // is applied in onPrepared.
        mSeekPos = seekPos;
    }

    @Override
    public void setVideoCacheElement(ElementsBean videoCache) {
        if (DEBUG) {
            AdLog.d(TAG, "setVideoCacheElement  videoCacheElement:" + videoCache);
        }
        // Only stores the element; startNoAutoPlay checks it for play-while-downloading.
        mVideoCacheElement = videoCache;
    }

    public void setVideoLayoutMode(int mode) {
        if (DEBUG) {
            AdLog.d(TAG, "setVideoLayoutMode: " + mode);
        }

        // The mode is stored so resizes and player replacements reapply it, and it is applied now
        // if a player exists.
        videoLayoutMode = mode;
        if (mtVideoView != null) {
            mtVideoView.setLayoutMode(mode);
        }
    }

    /**
     * 显示当前帧图
     */
    @Override
    public void showCurrentFrame() {
        if (DEBUG) {
            AdLog.d(TAG, "showCurrentFrame called");
        }
        // Only changes visibility; the frame is under the player and shows where the player draws
        // nothing.
        if (mCurrentFrame != null) {
            mCurrentFrame.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showFirstFrame() {
        // mFirstFrame must exist; with no first-frame drawable the placeholder is shown instead.
        boolean hasFirstFrame = (mFirstFrame.getDrawable() != null);
        if (DEBUG) {
            AdLog.d(TAG, "showFirstFrame hasFirstFrame == " + hasFirstFrame);
        }
        if (hasFirstFrame) {
            mFirstFrame.setVisibility(VISIBLE);
            mStaticPlaceHolder.setVisibility(INVISIBLE);
        } else {
            mFirstFrame.setVisibility(INVISIBLE);
            mStaticPlaceHolder.setVisibility(VISIBLE);
        }
    }

    /**
     * 开始播放视频
     */
    @Override
    public void start() {
        if (DEBUG) {
            AdLog.d(TAG, "start begin, mSeekPos: " + mSeekPos);
        }
        // Start always begins from position 0 as an unfinished video, with state 2 so onPrepared
        // will act.
        setPlayerState(2);
        mSeekPos = 0;
        isCompleted = false;
        // Setting this makes the next initCurrentFrame capture a fresh frame instead of keeping an
        // older image.
        mBeforeRenderWhenReleased = true;
        startInternal();
    }

    @Override
    public void startAfterReleased() {
        if (DEBUG) {
            AdLog.d(TAG, "startAfterReleased() called,mtVideoView.w&h:" + (mtVideoView == null ? "null" : mtVideoView.getWidth() + "," + mtVideoView.getHeight() + ",measureW&H:" + mtVideoView.getMeasuredWidth() + "," + mtVideoView.getMeasuredHeight()));
        }

        try {
            // The player is looked up among the children first, because release() only cleared the
            // field.
            mtVideoView = retrieveMTVideoView();
            if (!mInitialized) {
                AdLog.warnAlways(TAG, "startAfterReleased() 播放器未初始化过");
                initialized();
            }
            if (mtVideoView != null) {
                // startAfterReleased does not seek, so onPrepared starts from the beginning rather
                // than from mSeekPos.
                resumeSeek = false;
                resetAndStart();
            }
        } catch (Throwable e) {
            AdLog.e(e);
        }
    }


    /**
     * 启动播放
     */
    private void startInternal() {
        if (DEBUG) {
            AdLog.d(TAG, "startInternal");
        }

        // Without a local path nothing starts, and isCompleted is not cleared.
        if (TextUtils.isEmpty(mVideoPath)) {
            if (DEBUG) {
                AdLog.w(TAG, "startInternal mVideoPath null");
            }
            return;
        }
        isCompleted = false;
        // After release the child player is found again and given the path before k() is called.
        if (mtVideoView == null) {
            try {
                mtVideoView = retrieveMTVideoView();
                if (mtVideoView != null) {

                    if (!mInitialized) {
                        initialized();
                    }
                    mtVideoView.g();
                    mtVideoView.setVideoPath(mVideoPath);
                    mtVideoView.k();
                    AdLog.i(TAG, "startInternal mtVideoView.start(),mInitialized =  " + mInitialized);
                }
            } catch (Throwable e) {
                AdLog.e(e);
            }
        } else {
            // The first start on an existing player runs initialized(); k() runs here only if
            // onPrepared already came, otherwise onPrepared, now seeing mInitialized, handles it.
            if (!mInitialized) {
                initialized();
                try {
                    if (DEBUG) {
                        AdLog.i(TAG, "startInternal() called mNormalAdPreparePlay: " + mNormalAdPreparePlay);
                    }
                    if (mNormalAdPreparePlay) {
                        mtVideoView.k();
                    }
                } catch (Throwable other) {
                    if (DEBUG) {
                        AdLog.w(TAG, "startInternal Unable to open mVideoPath: " + mVideoPath + ", e: " + other.toString());
                    }
                }
            } else {
                if (DEBUG) {
                    AdLog.i(TAG, "startInternal reset the player view, seek to 0");
                }
                // An initialized player is restarted: d() first if b() reports it active, then the
                // first frame and layout are restored and h(0, false) is called, the same call
                // seekTo makes with a position.
                if (mtVideoView.b()) {
                    if (DEBUG) {
                        AdLog.i(TAG, "startInternal mtVideoView.isPlaying()");
                    }

                    mtVideoView.d();
                }
                // The first frame covers the player again for the restart.
                showFirstFrame();
                resetLayoutSetting();
                mtVideoView.h(0, false);
            }
            // Lifecycle listeners get create() again only when the existing player is reused, not
            // when it was found again after release.
            if (mMediaPlayerLifeListeners != null) {
                for (VideoBaseLayout.MediaPlayerLifeListener lifeListener : mMediaPlayerLifeListeners) {
                    if (lifeListener == null) {
                        continue;
                    }
                    lifeListener.create(mtVideoView);
                }
            }
        }
    }

    /**
     * 另一种启动模式
     *
     */
    @Override
    public void startNoAutoPlay() {
        if (DEBUG) {
            AdLog.d(TAG, "startNoAutoPlay() called");
        }

        setPlayerState(2);
        mSeekPos = 0;
        isCompleted = false;
        mBeforeRenderWhenReleased = true;
        try {
            // Registers this view for all six player callbacks before the path is set, so none of
            // the prepare events are missed.
            mtVideoView.setOnPreparedListener(this);
            mtVideoView.setOnCompletionListener(this);
            mtVideoView.setOnErrorListener(this);
            mtVideoView.setOnInfoListener(this);
            mtVideoView.setOnSeekCompleteListener(this);
            mtVideoView.setOnPlayStateChangeListener(this);
            // Play-while-downloading takes effect only when the cache element belongs to the
            // current resource URL; the path then becomes a proxy URL for that resource.
            if (ElementsBean.isPlayWhileDownload(mVideoCacheElement)) {
                ElementsBean cacheElement = mVideoCacheElement;
                if (cacheElement != null && TextUtils.equals(mResourceUrl, cacheElement.resource)) {
                    // 设置缓存路径和关联的下载基元
                    setDataSourcePath(VideoCacheManager.getInstance().getProxyUrl(mResourceUrl));
                    // setDataSourcePath clears the element, so it is stored again right after.
                    setVideoCacheElement(cacheElement);
                }
            }
            // Auto-play is turned off right after the path is set and before k(), and the volume
            // is set to zero after it.
            mtVideoView.setVideoPath(mVideoPath);
            mtVideoView.setAutoPlay(false);
            if (DEBUG) {
                AdLog.i(TAG, "startNoAutoPlay to play the video.");
            }
            mtVideoView.k();
            mtVideoView.setAudioVolume(0.0f);
            if (DEBUG) {
                AdLog.i(TAG, "startNoAutoPlay mMediaPlayer startPlayVideo");
            }
        } catch (Exception ex) {
            AdLog.e(ex);
            if (DEBUG) {
                AdLog.w(TAG, "startNoAutoPlay Unable to open content: " + mVideoPath);
            }
        }
    }

    /**
     * 开始播放器
     */
    @Override
    public void startWhenInit() {
        if (DEBUG) {
            AdLog.d(TAG, "startWhenInit restart the player mInitialized " + mInitialized);
        }
        // Does nothing until initialized() has run.
        if (mInitialized) {
            start();
        }
    }

    private void cleanPlayerView() {
        if (DEBUG) {
            AdLog.d(TAG, "cleanPlayerView");
        }

        // Listeners get destroy() with the old player, the screen flag is cleared while the field
        // is still set, and only then does l() run and the field become null.
        if (null != mtVideoView) {

            if (mMediaPlayerLifeListeners != null) {
                for (VideoBaseLayout.MediaPlayerLifeListener lifeListener : mMediaPlayerLifeListeners) {
                    if (lifeListener == null) {
                        continue;
                    }
                    lifeListener.destroy(mtVideoView);
                }
            }

            if (DEBUG) {
                AdLog.i(TAG, "cleanPlayerView");
            }

            // It must run before the field becomes null, because setScreenOn ignores requests when
            // there is no player.
            setScreenOn(false);
            mtVideoView.l();
            mtVideoView = null;
        }
    }

    /**
     * 视频页面消失时保存播放位置并放弃音频焦点
     */
    private void onPlayerDisappear() {
        if (DEBUG) {
            AdLog.d(TAG, "onPlayerDisappear DELAY_HIDE: 102 ,mtVideoView: " + mtVideoView);
        }

        // A pending delayed first-frame hide is cancelled even when no player exists.
        mHandler.removeMessages(DELAY_HIDE);

        // The current position is saved before cleanPlayerView sets the field to null; getSeekPos
        // and resumeAfterReleased rely on it.
        if (null != mtVideoView) {
            //保存当前播放位置，防止下面release
            mSeekPos = mtVideoView.getCurrentPosition();

            if (DEBUG) {
                AdLog.i(TAG, "onPlayerDisappear release the player resource");
            }
            // Audio focus is given up and any delayed pause from onSeekComplete is removed.
            abandonAudioFocus();
            removeCallbacks(mShowPlayer);
        }
    }

    private void replaceVideoView(final MTVideoView oldView, MTVideoView newView) {

        if (DEBUG) {
            AdLog.d(TAG, "replaceVideoView");
        }

        // Both views must be non-null; otherwise nothing is replaced and the caller still stores
        // the new view.
        if (oldView != null && newView != null) {
            ViewGroup.LayoutParams params = ((View) oldView).getLayoutParams();
            ((View) newView).setLayoutParams(params);
            newView.i(params.width, params.height);
            newView.setAudioVolume(0);

            // The index is read before removal so the new player goes back into the same drawing
            // position.
            int idx = indexOfChild(oldView);

            if (DEBUG) {
                AdLog.i(TAG, "replaceVideoView index = " + idx + ",width=" + params.width + ",height=" + params.height);
            }

            this.removeView(oldView);

            // If the new player already has a parent, every child of that parent is removed, so
            // addView below does not fail.
            ViewGroup parent = (ViewGroup) ((View) newView).getParent();

            //Remove the parent view of newVideoView to avoid adding the newVideoView
            //to the addView() of the instanceFloatLayout to fail.
            if (parent != null) {
                parent.removeAllViews();
            }

            this.addView(newView, idx);
            oldView.l();
        }
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        if (DEBUG) {
            AdLog.d(TAG, "requestAudioFocus() called");
        }

        // Requests transient focus on the music stream without a focus-change listener.
        AudioManager audioManager = ((AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void setScreenOn(boolean screenOn) {
        // Nothing happens when the value is unchanged, which avoids repeated keep-screen-on calls
        // on every play-state event.
        if (isScreenOn != screenOn) {
            if (DEBUG) {
                AdLog.d(TAG, "setScreenOn() called , enable=" + screenOn);
            }
            // Only the player view gets the keep-screen-on flag, and isScreenOn changes only when
            // it exists.
            if (mtVideoView != null) {//current view
                mtVideoView.setKeepScreenOn(screenOn);
                isScreenOn = screenOn;
            }
        }
    }

    private void showCoverImage() {
        if (DEBUG) {
            AdLog.d(TAG, "showCoverImage");
        }
        // Nothing is shown when no cover exists; the placeholder is left as it was.
        if (mFirstFrame != null && mCoverBitmap != null) {
            mFirstFrame.setImageBitmap(mCoverBitmap);
            mFirstFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从子View中获取播放器
     *
     * @return 播放器，找不到时为null
     */
    private MTVideoView retrieveMTVideoView() {
        if (DEBUG) {
            AdLog.d(TAG, "retrieveMTVideoView");
        }
        try {
            // Only searches when the field is null, and takes the first MTVideoView child in child
            // order.
            if (mtVideoView == null) {
                int childCount = this.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = this.getChildAt(i);
                    if (child instanceof MTVideoView) {
                        mtVideoView = (MTVideoView) child;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            AdLog.e(e);
        }
        // A missing player is logged even in release builds, and null is returned.
        if (mtVideoView == null) {
            AdLog.warnAlways(TAG, "retrieveMTVideoView() mtVideoView == null");
        }
        return mtVideoView;
    }


    private void getVideoSize() {
        if (DEBUG) {
            AdLog.d(TAG, "getVideoSize() called with: isPlayerPrepared = [" + isPlayerPrepared() + "]");
        }
        // The size is read only after onPrepared and only while either dimension is still unknown,
        // so the first positive pair is kept.
        if (isPlayerPrepared()) {
            if (mtVideoView != null && mtVideoView.getRenderView() != null) {
                if (mVideoWidth <= 0 || mVideoHight <= 0) {
                    Object surface = mtVideoView.getRenderView();
                    // A render view that is a View gives its on-screen size, otherwise the
                    // player's reported video size is used.
                    boolean isMTSurfaceView = surface instanceof View;
                    if (isMTSurfaceView) {
                        View view = (View) surface;
                        mVideoWidth = view.getWidth();
                        mVideoHight = view.getHeight();
                    } else {
                        mVideoWidth = mtVideoView.getVideoWith();
                        mVideoHight = mtVideoView.getVideoHeight();
                    }
                    if (DEBUG) {
                        AdLog.d(TAG, "getVideoSize() called with: mVideoWidth = [" + mVideoWidth + "], mVideoHight = [" + mVideoHight + "]");
                    }
                }
            }
        }
    }

    private boolean mStopProgress;

    public void stopProgress() {
        // The flag stops a tick chain that is running; onPlayStateChange clears it before starting
        // a new chain.
        mStopProgress = true;
        if (DEBUG) {
            AdLog.d(TAG, "stopProgress");
        }
        if (mProgressHandler != null) {
            mProgressHandler.removeMessages(PROGRESS);
        }
    }

    /**
     * Reports progress for the owning view on the main looper; it holds the view weakly so pending
     * ticks do not keep a discarded view alive.
     */
    public static final class ProgressHandler extends Handler {
        String TAG = "MtbBgBoarderPlayerViewTAG";
        private WeakReference<MtbBgBoarderPlayerView> playerView;

        public ProgressHandler(Looper looper, MtbBgBoarderPlayerView layout) {
            super(looper);
            playerView = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the view has been collected are dropped.
            MtbBgBoarderPlayerView view = playerView.get();
            if (view == null) {
                return;
            }

            if (msg.what == PROGRESS) {
                // Ticks stop without rescheduling after release or when there is no progress
                // callback.
                if (view == null || view.mtVideoView == null || view.mMtbVideoProgressCallback == null) {
                    return;
                }
                if (DEBUG) {
                    AdLog.d(TAG, "ProgressHandler startPlayVideo onProgress getCurrentPosition == " + view.mtVideoView.getCurrentPosition());
                }
                // The callback receives the live position in milliseconds on each tick.
                view.mMtbVideoProgressCallback.onProgress(view, view.mtVideoView.getCurrentPosition());
                if (view.isPlaying() && !view.mStopProgress) {
                    if (DEBUG) {
                        AdLog.i(TAG, "ProgressHandler sendMessageDelayed");
                    }
                    // The next tick lands on the next whole second: at position 2350 the delay is
                    // 1000 - 350 = 650 ms, so the next tick comes at about 3000.
                    Message message = Message.obtain();
                    message.what = PROGRESS;
                    //需要保证在1000的倍数上
                    sendMessageDelayed(message, 1000 - view.mtVideoView.getCurrentPosition() % 1000);
                }
            }
        }

    }

    /**
     * Runs the delayed hides of the first frame and the current frame on the main looper, holding
     * the view weakly.
     */
    public static final class FirstFrameHandler extends Handler {
        String TAG = "MtbBgBoarderPlayerViewTAG";
        private WeakReference<MtbBgBoarderPlayerView> playerView;

        public FirstFrameHandler(Looper looper, MtbBgBoarderPlayerView layout) {
            super(looper);
            playerView = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After the view has been collected, pending hides do nothing.
            MtbBgBoarderPlayerView view = this.playerView.get();
            if (view == null) {
                return;
            }

            if (DEBUG) {
                AdLog.d(TAG, "FirstFrameHandler handleMessage() called with: msg = [" + msg + "]");
            }
            // DELAY_HIDE hides both the placeholder and the first-frame image.
            if (msg.what == DELAY_HIDE) {
                if (DEBUG) {
                    AdLog.d(TAG, "handleMessage() called DELAY_HIDE");
                }
                view.hideFirstFrame();
                return;
            }
            // CURRENT_DELAY_HIDE hides the current-frame view; pause() removes this message before
            // it can run.
            if (msg.what == CURRENT_DELAY_HIDE) {
                if (DEBUG) {
                    AdLog.d(TAG, "handleMessage() called CURRENT_DELAY_HIDE");
                }
                view.hideCurrentFrame();
                return;
            }
        }
    }
}
