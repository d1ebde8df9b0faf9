/*
 * Shows a video ad by stacking an MTVideoView under a current-frame snapshot, a static
 * placeholder, a first-frame cover and a centered play icon, and it drives playback through the
 * prepared, info, seek-complete, completion and error handlers it registers on that view. On the
 * normal start path, start and startInternal call initialized(), and mtVideoView.k() is called
 * once both initialized() and onPrepared have run, in either order. The saved position mSeekPos
 * and the resumeSeek flag link seekTo, disappearPlayer, release, resumeAfterReleased, onInfo and
 * onSeekComplete. Delayed hiding runs through FirstFrameHandler on the main looper. Completion and
 * error handling also feed analytics, error reporting, cache cleanup and the registered lifecycle
 * and status listeners.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdBitmap;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.utils.FirstFrameCache;
import com.renvozo.business.ads.core.view.PlayerActivityWatchDog;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.PlayerViewWatchDog;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.MtbBackgroundCallback;
import com.renvozo.business.ads.meitu.data.KitDataManager;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.BitmapUtils;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.c$c;
import com.renvozo.mtplayer.c_2;
import com.renvozo.mtplayer.widget.MTVideoView;

import cache.CacheCleaner;
import cache.ErrorUrlCache;

import diskcache.VideoFileCache;

import executor.AsyncExecutor;

import interceptor.PlayerInterceptor;

import report.AdErrorReporter;

import display.DensityUtil;

import videocache.VideoCacheManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayerView extends PlayerBaseView implements c_2.b_2, c$c, c_2.h_2, c_2.d, c_2.i_2 {
    private static final int DEFAULT_MAP_SIZE = 4;
    private static final boolean DEBUG = AdLog.DEBUG;
    /**
     * Message codes for FirstFrameHandler: DELAY_HIDE hides the first frame and placeholder, and
     * CURRENT_DELAY_HIDE hides the current-frame snapshot.
     */
    private static final int DELAY_HIDE = 102;
    private static final int CURRENT_DELAY_HIDE = 202;
    /**
     * Delay used for both delayed hides sent by resume, so the cover images stay on screen for 150
     * ms before they are hidden.
     */
    public static final int PLAYER_PREPARE_DELAY_MILLIS = 150;
    /**
     * Delay before mShowPlayer runs after a seek completes that was not a resume seek.
     */
    private static final long PLAYER_SHOW_DELAY_MILLS = 100;
    private String TAG = "PlayerViewTAG";
    /**
     * Created with the main looper, so hide messages are handled on the UI thread even when they
     * are sent from elsewhere.
     */
    private final FirstFrameHandler mHandler = new FirstFrameHandler(Looper.getMainLooper(), this);
    private ImageView mFirstFrame;
    private ImageView mStaticPlaceHolder;
    /**
     * Holds the snapshot taken by initCurrentFrame; it starts INVISIBLE and is shown by
     * showCurrentFrame and hidden by hideCurrentFrame.
     */
    private ImageView mCurrentFrame;
    private ImageView mPlayImage;

    private Bitmap mFirstBitmap;
    /**
     * Reusable RGB_565 target for TextureView captures, allocated lazily by onSizeChanged,
     * initCurrentFrame or fetchCoverBitmap, whichever runs first with a positive size.
     */
    private Bitmap mCurrentBitmap;
    /**
     * Cover shown by showCoverImage: the first-frame bitmap if one loaded, otherwise a capture
     * taken at render start by fetchCoverBitmap.
     */
    private Bitmap mCoverBitmap;
    /**
     * Last snapshot captured by initCurrentFrame, returned by getCurrentFrame.
     */
    private Bitmap mPauseFrame;

    //判断当前frame是否是fit center
    private boolean isCurFrameFitCenter;

    /**
     * Set by initialized(); onPrepared calls k() only when it is true, and startInternal uses it
     * to tell a first start from a restart.
     */
    private boolean mInitialized = false;
    /**
     * User-level pause flag, set by pause and cleared by resume; disappearPlayer keeps its
     * previous value across its own pause call.
     */
    private boolean mIsPaused;

    /**
     * Set to true in onPrepared and never cleared here; startInternal and resume read it through
     * isPlayerPrepared.
     */
    private boolean mNormalAdPreparePlay = false;
    private MTVideoView mtVideoView;
    /**
     * Guards onCompletion so the analytics event is sent once per play; start, startNoAutoPlay,
     * startInternal and resume set it back to false.
     */
    private boolean isCompleted = false;
    private boolean isPlayerStarted;

    /**
     * True after seekTo or resumeAfterReleased; onInfo then calls h(mSeekPos, false) at render
     * start, and onSeekComplete clears it instead of posting mShowPlayer.
     */
    private boolean resumeSeek = false;
    private String mResourceUrl;
    private String mVideoPath;
    private long mSeekPos;  // 存储播放的当前位置，便于续播
    private String mVideoFirstFrameUrl;
    /**
     * Passed to setLayoutMode in initView, onSizeChanged, resetLayoutSetting and
     * setVideoLayoutMode, so a mode set before the view is created still applies later.
     */
    private int videoLayoutMode = 2;
    /**
     * Set by disappearPlayer and cleared by resume and release; separate from mIsPaused, which
     * tracks pause and resume calls.
     */
    private boolean mIsPlayerPaused;
    /**
     * Chooses what onCompletion shows: 1 shows the current frame and 2 shows the cover, each
     * followed by release; any other value shows neither. Value 2 also skips the frame capture.
     */
    private int showFrameWhenComplete;
    /**
     * Created on the first setMediaPlayerLifeListener call; it may hold null entries, which every
     * loop skips.
     */
    private List<VideoBaseLayout.MediaPlayerLifeListener> mMediaPlayerLifeListeners;

    /**
     * 当前播放的数据文件，如果为null表示没有
     */
    private ElementsBean mVideoCacheElement;

    /**
     * Notified of start, resume, pause and completion; setPlayerStatusListener replays onStart
     * when playback has already started.
     */
    private VideoBaseLayout.PlayerStatusListener mPlayerStatusListener;

    private final Context mContext;
    /**
     * 当前的播放的广告数据，可能为null
     */
    private final AdDataBean mAdDataBean;

    /**
     * mtb广告请求数据信息
     */
    private final KitRequest mMtbAdRequest;

    /**
     * 是否可以暂停与恢复
     */
    private final boolean canPauseAndResume;

    /**
     * 主要为了动态合成的bg bitmap
     */
    private final MtbBackgroundCallback mMtbBackgroundCallback;

    private final SyncLoadParams mAdLoadParams;

    /**
     * FrameImageView, First frame ImageView, Current frame ImageView, PlayImage
     */
    public PlayerView(Context context, AdDataBean data, KitRequest request, MtbBackgroundCallback mtbBackgroundCallback,
                      String videoUrl, String videoFrameUrl, boolean canPauseAndResume, SyncLoadParams adLoadParams) {
        // When DEBUG is on, TAG gets an ad-info prefix and a marker showing whether the view lives
        // in an AdActivity.
        super(context);
        if (DEBUG) {
            TAG = getAdInfo() + "[" + TAG + " [" + (context instanceof AdActivity ? "AdActivity" : "") + "]";
        }
        this.mContext = context;
        this.mAdDataBean = data;
        this.mMtbAdRequest = request;
        this.mMtbBackgroundCallback = mtbBackgroundCallback;
        this.mResourceUrl = videoUrl;
        this.mVideoFirstFrameUrl = videoFrameUrl;
        this.canPauseAndResume = canPauseAndResume;
        this.mAdLoadParams = adLoadParams;
        // initView runs last, so the fields it reads, such as mContext, canPauseAndResume and
        // mVideoFirstFrameUrl, must already be set.
        initView();
    }

    @Override
    public void initView() {
        if (DEBUG) {
            AdLog.info(TAG, "initView");
        }
        // Builds the child stack and the click toggle; setFirstFrame runs at the end, so a cached
        // cover shows before any playback.
        mtVideoView = new MTVideoView(mContext);

        ViewGroup.LayoutParams mvLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mtVideoView.setLayoutParams(mvLP);
        mtVideoView.setBackgroundColor(Color.TRANSPARENT);
        mtVideoView.j(mContext, 1);
        mtVideoView.setTouchShowControllerArea(1f);
        mtVideoView.setLayoutMode(videoLayoutMode);
        if (DEBUG) {
            mtVideoView.setNativeLogLevel(3);
        }

        /**  KeepScreenOn */
        mtVideoView.setKeepScreenOn(true);
        initVideoView(mtVideoView);

        mStaticPlaceHolder = new FrameImageView(mContext);
        mStaticPlaceHolder.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStaticPlaceHolder.setBackgroundColor(Color.TRANSPARENT);

        mFirstFrame = new ImageView(mContext);
        mFirstFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mFirstFrame.setScaleType(ImageView.ScaleType.FIT_XY);

        mCurrentFrame = new ImageView(mContext);
        mCurrentFrame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        mCurrentFrame.setVisibility(INVISIBLE);

        mPlayImage = new ImageView(mContext);
        mPlayImage.setImageResource(R.drawable.mtb_play_sel);
        FrameLayout.LayoutParams playImageLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mPlayImage.setVisibility(INVISIBLE);

        // Children are drawn in the order they are added, so the first frame covers the
        // placeholder, which covers the snapshot, which covers the video; the play icon is on top.
        addView(mtVideoView);
        addView(mCurrentFrame);
        addView(mStaticPlaceHolder);
        addView(mFirstFrame);
        addView(mPlayImage, playImageLP);
        setFirstFrame(mVideoFirstFrameUrl);

        if (DEBUG) {
            AdLog.info(TAG, "player view setOnClickListener ");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEBUG) {
                    AdLog.info(TAG, "player view on click");
                }
                // Taps do nothing unless the view was built with canPauseAndResume; otherwise a
                // tap pauses while isPlaying() is true and resumes in every other case.
                if (!canPauseAndResume) {
                    return;
                }
                if (isPlaying()) {
                    if (DEBUG) {
                        AdLog.info(TAG, "  pause");
                    }
                    pause();
                } else {
                    if (DEBUG) {
                        AdLog.info(TAG, "  resume");
                    }
                    resume();
                }
            }
        });
    }

    private void initVideoView(MTVideoView mtVideoView) {
        // The interceptor is installed inside a catch of Throwable, so a player library that lacks
        // this API only logs a warning and playback goes on without it.
        try {
            // 准备播放前关闭丢帧并开启视频同步模式
            mtVideoView.setPlayerInterceptor(new PlayerInterceptor() {
                @Override
                public void onMTPlayerPrepareAsync(MTMediaPlayer mtPlayer) {
                    if (mtPlayer == null) {
                        return;
                    }
                    mtPlayer.setOption(4, "framedrop", 0L);
                    mtPlayer.setVideoSyncMode(true);
                }
            });
        } catch (Throwable e) {
            AdLog.warn(TAG, "mtplayer版本过低.");
            AdLog.printStackTrace(e);
        }
    }

    /**
     * After cleanPlayerView nulls mtVideoView, this returns false, so isPlaying, pause, resume and
     * disappearPlayer do nothing until the view is found again by retrieveMTVideoView.
     */
    private boolean isPlayerExist() {
        boolean isExist = mtVideoView != null;
        if (DEBUG) {
            AdLog.debug(TAG, "isPlayerExist: " + isExist);
        }
        return isExist;
    }

    @Override
    public boolean isCompleted() {
        if (DEBUG) {
            AdLog.debug(TAG, "isCompleted: " + isCompleted);
        }
        return isCompleted;
    }

    @Override
    public void setDateSourceUrl(@NonNull String path) {
        if (DEBUG) {
            AdLog.debug(TAG, "setDateSourceUrl  path:" + path);
        }
        mResourceUrl = path;
    }

    @Override
    public void setDataSourcePath(@NonNull String path) {
        if (DEBUG) {
            AdLog.debug(TAG, "setDataSourcePath  path:" + path);
        }
        mVideoPath = path;
        // Setting a new path always clears the cache element, so a caller that needs both must set
        // the path first and the element second, as startNoAutoPlay does.
        setVideoCacheElement(null);
    }

    @Override
    public void setVideoCacheElement(ElementsBean mVideoCacheElement) {
        if (DEBUG) {
            AdLog.debug(TAG, "setVideoCacheElement  videoCacheElement:" + mVideoCacheElement);
        }
        this.mVideoCacheElement = mVideoCacheElement;
    }

    @Override
    public MTVideoView getMediaPlayer() {
        return mtVideoView;
    }

    @Override
    public boolean isPaused() {
        if (DEBUG) {
            AdLog.debug(TAG, "isPaused: " + mIsPaused);
        }
        return mIsPaused;
    }

    public boolean isPlayerPaused() {
        if (DEBUG) {
            AdLog.debug(TAG, "isPlayerPaused() called with: " + mIsPlayerPaused);
        }
        return mIsPlayerPaused;
    }

    public boolean isPlayerPrepared() {
        if (DEBUG) {
            AdLog.debug(TAG, "isPlayerPrepared() called with: " + mNormalAdPreparePlay);
        }
        return mNormalAdPreparePlay;
    }

    @Override
    public boolean isPlaying() {
        if (!isPlayerExist()) {
            if (DEBUG) {
                AdLog.debug(TAG, "isPlaying() isPlayerExist return false");
            }
            return false;
        }
        try {
            boolean isPlaying = mtVideoView.b();
            if (DEBUG) {
                AdLog.debug(TAG, "isPlaying " + isPlaying);
            }
            return isPlaying;
        } catch (Exception e) {
            AdLog.printStackTrace(e);
        }
        return false;
    }

    @Override
    public boolean isPlayerStarted() {
        if (DEBUG) {
            AdLog.debug(TAG, "isPlayerStarted() called with: " + isPlayerStarted);
        }
        return isPlayerStarted;
    }

    @Override
    public void release() {
        if (DEBUG) {
            AdLog.debug(TAG, "release");
        }
        mIsPlayerPaused = false;
        resumeSeek = false;
        onPlayerDisappear();
        cleanPlayerView();
    }

    @Override
    public void seekTo(final long msec) {
        if (DEBUG) {
            AdLog.debug(TAG, "seekTo msec: " + msec);
        }
        if (mtVideoView != null) {
            mSeekPos = msec;
            resumeSeek = true;
            mtVideoView.h(msec, false);
        }
    }

    @Override
    public void start() {
        if (DEBUG) {
            AdLog.debug(TAG, "start begin, mSeekPos: " + mSeekPos);
        }
        // A fresh start discards any saved position, so getSeekPos falls back to 0 once the view
        // is gone.
        mSeekPos = 0;
        isCompleted = false;
        hidePlayImage();

        startInternal();
    }

    @Override
    public void startWhenInit() {
        if (mInitialized) {
            if (DEBUG) {
                AdLog.debug(TAG, "startWhenInit restart the player");
            }
            start();
        }
    }

    /**
     * 禁止自动播放，但是直接播放视频。
     */
    @Override
    public void startNoAutoPlay() {
        if (DEBUG) {
            AdLog.debug(TAG, "startNoAutoPlay() called, mInitialized = " + mInitialized);
        }
        // Unlike start, this path does not depend on mInitialized: it registers the handlers, sets
        // the path, turns auto-play off and calls k() directly.
        mSeekPos = 0;
        isCompleted = false;
        hidePlayImage();
        try {
            mtVideoView.setOnPreparedListener(this);
            mtVideoView.setOnCompletionListener(this);
            mtVideoView.setOnErrorListener(this);
            mtVideoView.setOnInfoListener(this);
            mtVideoView.setOnSeekCompleteListener(this);
            // For a play-while-download element whose resource matches mResourceUrl, the path
            // becomes the proxy URL from VideoCacheManager. The element is then set again because
            // setDataSourcePath has just cleared it.
            if (ElementsBean.isPlayWhileDownload(mVideoCacheElement)) {
                ElementsBean cacheElement = mVideoCacheElement;
                if (cacheElement != null && TextUtils.equals(mResourceUrl, cacheElement.resource)) {
                    setDataSourcePath(VideoCacheManager.getInstance().getProxyUrl(mResourceUrl));
                    setVideoCacheElement(cacheElement);
                }
            }
            mtVideoView.setVideoPath(mVideoPath);
            mtVideoView.setAutoPlay(false);
            if (DEBUG) {
                AdLog.debug(TAG, "startNoAutoPlay to play the video.");
            }
            mtVideoView.k();
            // 保证第一时间静音
            mtVideoView.setAudioVolume(0.0f);
            if (DEBUG) {
                AdLog.debug(TAG, "startNoAutoPlay mMediaPlayer startPlayVideo");
            }
        } catch (Exception e) {
            AdLog.printStackTrace(e);
            if (DEBUG) {
                AdLog.error(TAG, "startNoAutoPlay Unable to open content: " + mVideoPath);
            }
        }
    }

    @Override
    public void startAfterReleased() {
        if (DEBUG) {
            AdLog.debug(TAG, "releaseAndStart() called");
        }
        if (!mInitialized) {
            AdLog.warn(TAG, "releaseAndStart() 播放器未初始化过");
            return;
        }
        try {
            mtVideoView = retrieveMTVideoView();
            if (mtVideoView != null) {
                resetAndStart();
            }
        } catch (Throwable e) {
            AdLog.printStackTrace(e);
        }
    }

    @Override
    public void resumeAfterReleased() {
        if (DEBUG) {
            AdLog.debug(TAG, "resumeAfterReleased() called");
        }
        if (!mInitialized) {
            AdLog.warn(TAG, "resumeAfterReleased() 播放器未初始化过");
            return;
        }
        try {
            if (mtVideoView != null) {
                resume();
            } else if (!isCompleted) {
                mtVideoView = retrieveMTVideoView();
                if (mtVideoView != null) {
                    mtVideoView.g();
                    mtVideoView.setVideoPath(mVideoPath);
                    resumeSeek = true;
                    resume();
                    AdLog.debug(TAG, "resumeAfterReleased: mSeekPos = " + mSeekPos);
                }
            }
        } catch (Throwable e) {
            AdLog.printStackTrace(e);
        }
    }

    @Override
    public void initialized() {
        if (DEBUG) {
            AdLog.info(TAG, "player initialized");
        }
        mInitialized = true;
    }

    @Override
    public void pause() {
        if (!isPlayerExist()) {
            if (DEBUG) {
                AdLog.debug(TAG, "pause player [OmAdTrack], not exist");
            }
            return;
        }
        if (DEBUG) {
            AdLog.debug(TAG, "pause");
        }
        showPlayImage();
        mtVideoView.d();
        mIsPaused = true;
    }

    @Override
    public void resume() {
        // mIsPlayerPaused is cleared before the existence check, so it is reset even when there is
        // no view.
        mIsPlayerPaused = false;
        if (!isPlayerExist()) {
            return;
        }
        if (DEBUG) {
            AdLog.debug(TAG, "resume");
        }
        if (mPlayerStatusListener != null) {
            mPlayerStatusListener.onResume();
        }
        hidePlayImage();
        // The first frame is scheduled to hide only once the player is prepared or has rendered;
        // the snapshot is always scheduled to hide after 150 ms.
        if (isPlayerPrepared() || isPlayerStarted()) {
            if (DEBUG) {
                AdLog.debug(TAG, "resume() isPlayerPrepared or isPlayerStarted return");
            }
            hideFirstFrameDelay();
        }
        hideCurrentFrameDelay();
        // k() is called only when isPlaying() reports false, and isCompleted is cleared so the
        // next completion sends analytics again.
        if (!isPlaying()) {
            isCompleted = false;
            if (DEBUG) {
                AdLog.debug(TAG, "resume() not playing,start");
            }
            mtVideoView.k();
        }
        mIsPaused = false;
    }

    @Override
    public void setFirstFrame(String url) {
        if (DEBUG) {
            AdLog.debug(TAG, "setFirstFrame() called mVideoFirstFrameUrl = [" + url + "]");
        }
        mVideoFirstFrameUrl = url;
        mAdLoadParams.getLruType();
        // Looks in FirstFrameCache first. On a miss with a non-empty URL it loads into the cache
        // and looks again, so the bitmap is used only if that load has filled the cache by the
        // second lookup.
        Bitmap bitmap = FirstFrameCache.getBitmap(url);
        if (bitmap == null && !TextUtils.isEmpty(url)) {
            if (DEBUG) {
                AdLog.debug(TAG, "setFirstFrame: try reload (lruId = " + mAdLoadParams.getLruType() + ")");
            }
            FirstFrameCache.loadBitmap(mContext, url, mAdLoadParams.getLruType());
            mAdLoadParams.getLruType();
            bitmap = FirstFrameCache.getBitmap(url);
        }

        // The result is kept as mFirstBitmap even when null, and a non-null result also becomes
        // the cover used by showCoverImage.
        mFirstBitmap = bitmap;
        if (DEBUG) {
            AdLog.debug(TAG, "setFirstFrame(): bitmap: " + bitmap);
        }
        if (bitmap != null) {
            mCoverBitmap = bitmap;
            mStaticPlaceHolder.setVisibility(INVISIBLE);
            mFirstFrame.setVisibility(View.VISIBLE);
            //主端弹窗模板按屏幕宽度裁剪首帧图
            if (RenderInfoBean.TemplateConstants.isMainPopupTemplate(mAdDataBean)) {
                //获取屏幕宽度
                int widthGuideLayer = ResourceStringUtils.getScreenWidth() - DensityUtil.dpToPx(108.0f);
                // Keeps a fixed height-to-width ratio: if getScreenWidth() is 1080 and
                // dpToPx(108f) is 324, the width is 756 and the height is (int)(756 * 1.3333334) =
                // 1008.
                int heightGuideLayer = (int) (widthGuideLayer * 1.3333334f);

                AdBitmap adBitmap = BitmapUtils.cropBitmap(bitmap, widthGuideLayer, heightGuideLayer, true);
                if (adBitmap.getBitmap() == null || adBitmap.getBitmap().isRecycled()) {
                    if (DEBUG) {
                        AdLog.debug(TAG, "splash1 first frame cropBitmap failure!");
                    }
                    return;
                } else {
                    if (DEBUG) {
                        AdLog.debug(TAG, "splash1 first frame cropBitmap success!");
                    }
                    mFirstFrame.setImageBitmap(adBitmap.getBitmap());
                    return;
                }
            }
            if (DEBUG) {
                AdLog.debug(TAG, "splash1 first frame success!");
            }
            mFirstFrame.setImageBitmap(bitmap);
            return;
        }
        // When no bitmap is found, both the first frame and the placeholder end up INVISIBLE, so
        // the video view underneath shows through.
        mFirstFrame.setVisibility(INVISIBLE);
        if (DEBUG) {
            AdLog.debug(TAG, "splash2 first frame failure!");
        }
        mStaticPlaceHolder.setVisibility(INVISIBLE);
    }

    @Override
    public void showFirstFrame() {
        // The choice depends on whether mFirstFrame holds a drawable: with one, the cover shows
        // and the placeholder hides; without one, the placeholder shows instead.
        boolean hasFirstFrame = mFirstFrame.getDrawable() != null;
        if (DEBUG) {
            AdLog.debug(TAG, "showFirstFrame hasFirstFrame == " + hasFirstFrame);
        }
        if (hasFirstFrame) {
            mFirstFrame.setVisibility(View.VISIBLE);
            mStaticPlaceHolder.setVisibility(INVISIBLE);
        } else {
            mFirstFrame.setVisibility(INVISIBLE);
            mStaticPlaceHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disappearPlayer() {
        if (!isPlayerExist()) {
            if (DEBUG) {
                AdLog.debug(TAG, "disappearPlayer not exist, return");
            }
            return;
        }

        // Whether the video was playing is read before pause(), because the later snapshot is only
        // worth taking while frames are moving.
        boolean wasPlaying = mtVideoView.b();
        if (DEBUG) {
            AdLog.debug(TAG, "disappearPlayer called, isPlaying = " + wasPlaying);
        }

        // pause() always sets mIsPaused to true, so the earlier value is saved and put back; a
        // later check can then tell a user pause from this automatic one.
        boolean isPausedByUser = mIsPaused;
        pause();
        onPlayerDisappear();
        mIsPaused = isPausedByUser;

        // The snapshot is taken only outside AdActivity. It fills mCurrentFrame and mPauseFrame,
        // but this method does not make mCurrentFrame visible.
        if (wasPlaying
                && (getContext() != null && !(getContext() instanceof AdActivity)) // 非全屏播放才模拟暂停
        ) {
            initCurrentFrame();
        }
        mIsPlayerPaused = true;
        if (mPlayerStatusListener != null) {
            mPlayerStatusListener.onPause();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mtVideoView != null) {
            if (DEBUG) {
                AdLog.debug(TAG, "onSizeChanged(), isCurFrameFitCenter = " + isCurFrameFitCenter);
            }
            // The snapshot buffer is allocated early at the view size, unless the current frame
            // uses FIT_CENTER. As an example, 1080 by 1920 in RGB_565 at 2 bytes per pixel takes
            // 4,147,200 bytes; a failed allocation is only logged, and a later capture tries
            // again.
            if (!isCurFrameFitCenter && (mCurrentBitmap == null) && w > 0 && h > 0) {
                try {
                    mCurrentBitmap = Bitmap.createBitmap(w,
                            h, Bitmap.Config.RGB_565);
                } catch (Throwable e) {
                    if (DEBUG) {
                        AdLog.debug(TAG, "onSizeChanged() called Throwable e:" + e);
                    }
                }
            }
            final int width = w;
            final int height = h;
            // The size is applied in a posted runnable that checks mtVideoView again, because
            // release may null the field before the runnable runs.
            post(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        AdLog.debug(TAG, "onSizeChanged video width = " + width + ", height = " + height);
                    }

                    // 页面退出后，mtVideoView有可能已经被release了
                    if (mtVideoView != null) { // 尺寸变化
                        mtVideoView.i(width, height);
                        mtVideoView.v(null, width, height, 0, 0);
                        mtVideoView.setLayoutMode(videoLayoutMode);
                    }
                }
            });
        }

    }

    /**
     * Listeners get destroy with the view before it is released, and then the field is nulled. The
     * MTVideoView stays a child of this view, which is how retrieveMTVideoView can find it later.
     */
    private void cleanPlayerView() {
        if (mtVideoView != null) {
            if (mMediaPlayerLifeListeners != null) {
                for (VideoBaseLayout.MediaPlayerLifeListener listener : mMediaPlayerLifeListeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.destroy(mtVideoView);
                }
            }
            if (DEBUG) {
                AdLog.debug(TAG, "cleanPlayerView");
            }
            mtVideoView.setKeepScreenOn(false);
            mtVideoView.l();
            mtVideoView = null;
        }
    }

    /**
     * Holds the view through a WeakReference, so a queued hide message does not keep a discarded
     * PlayerView reachable; messages that arrive after the view is collected are dropped.
     */
    public static final class FirstFrameHandler extends Handler {
        String TAG = "PlayerViewTAG";
        private WeakReference<PlayerView> playerView;

        public FirstFrameHandler(Looper looper, PlayerView playerView) {
            super(looper);
            this.playerView = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playerView.get() != null) {
                PlayerView playerView = this.playerView.get();
                if (msg.what == DELAY_HIDE) {
                    if (DEBUG) {
                        AdLog.debug(TAG, "handleMessage() called DELAY_HIDE");
                    }
                    playerView.hideFirstFrame();
                } else if (msg.what == CURRENT_DELAY_HIDE) {
                    if (DEBUG) {
                        AdLog.debug(TAG, "handleMessage() called CURRENT_DELAY_HIDE");
                    }
                    playerView.hideCurrentFrame();
                }
            }
        }
    }

    @Override
    public void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener listener) {
        // Null listeners are still added to the list; create is called at once with the current
        // mtVideoView, which may be null after release. startInternal calls create on every
        // listener again later.
        if (mMediaPlayerLifeListeners == null) {
            mMediaPlayerLifeListeners = new ArrayList<>();
        }
        mMediaPlayerLifeListeners.add(listener);
        if (listener != null) {
            listener.create(mtVideoView);
        }
    }

    @Override
    public void setPlayerStatusListener(VideoBaseLayout.PlayerStatusListener statusLister) {
        this.mPlayerStatusListener = statusLister;
        //当前播放已经开始了，这里回调onStart
        if (statusLister != null && isPlayerStarted()) {
            mPlayerStatusListener.onStart();
        }
    }

    @Override
    public void setPlayerStarted(boolean playerStarted) {
        if (DEBUG) {
            AdLog.debug(TAG, "setPlayerStarted() called with: playerStarted = [" + playerStarted + "]");
        }
        isPlayerStarted = playerStarted;
    }

    @Override
    public Bitmap getCurrentFrame() {
        if (DEBUG) {
            AdLog.debug(TAG, "getCurrentFrame() called mPauseFrame: " + (mPauseFrame != null ? mPauseFrame.getByteCount() : -1));
        }
        return mPauseFrame;
    }

    @Override
    public Bitmap getFirstBitmap() {
        if (DEBUG) {
            AdLog.debug(TAG, "getFirstBitmap() called : " + (mFirstBitmap != null ? mFirstBitmap.getByteCount() :
                    -1));
        }
        return mFirstBitmap;
    }

    @Override
    public long getSeekPos() {
        // While a view exists, its current position is returned; after release this falls back to
        // the last saved mSeekPos.
        if (mtVideoView != null) {
            long seekPos = mtVideoView.getCurrentPosition();
            if (DEBUG) {
                AdLog.verbose(TAG, "getSeekPos1:" + seekPos);
            }
            return seekPos;
        }
        if (DEBUG) {
            AdLog.verbose(TAG, "getSeekPos2:" + mSeekPos);
        }
        return mSeekPos;
    }

    @Override
    public void logVideoPlay() {
        if (DEBUG) {
            AdLog.info(TAG, "logVideoPlay in mMtbAdRequest = [ " +
                    mMtbAdRequest + "], mtVideoView = [" + mtVideoView + "], isCompleted = [" + isCompleted + "]");
        }
        if (mMtbAdRequest != null) {
            final long lTime = mSeekPos;
            final Map<String, String> params = new HashMap<>(DEFAULT_MAP_SIZE);
            if (DEBUG) {
                AdLog.info(TAG, "logVideoPlay in lTime = [" + lTime + "]");
            }
            // Logged only when there is a request, a non-zero saved position and no completion
            // yet. A position of 12340 ms is sent as "12.34", or "12,34" under a locale that uses
            // a decimal comma.
            if ((lTime != 0) && !isCompleted) {
                params.put("time", String.format(Locale.getDefault(), "%.2f", lTime / 1000.0));
                // Analytics run on AsyncExecutor, and lTime is copied first so later changes to
                // mSeekPos do not affect the value sent.
                AsyncExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        KitDataManager.Analytics.logPlayerClick(
                                "playvideo",
                                "2",
                                mAdDataBean,
                                mMtbAdRequest,
                                params,
                                mMtbAdRequest.getDspExactName(),
                                mAdLoadParams);
                    }
                });
            }
        }
    }

    @Override
    public boolean onCompletion(c_2 mp) {
        if (DEBUG) {
            AdLog.debug(TAG, "onCompletion: " + mp);
        }
        // The saved position is set to 0 here, but release in modes 1 and 2 then runs
        // onPlayerDisappear, which stores getCurrentPosition() into mSeekPos again.
        mSeekPos = 0;
        if (!isCompleted) {
            isCompleted = true;
            // Only the first completion sends analytics; the duration from mp.getDuration() is
            // reported in seconds with two decimals, in the same format as logVideoPlay.
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mMtbAdRequest != null && mp != null) {
                        final long lTime = mp.getDuration();
                        final Map<String, String> params = new HashMap<>(DEFAULT_MAP_SIZE);
                        params.put("time", String.format(Locale.getDefault(), "%.2f", lTime / 1000.0));
                        KitDataManager.Analytics.logPlayerClick(
                                "playvideo",
                                "2",
                                mAdDataBean,
                                mMtbAdRequest,
                                params,
                                mMtbAdRequest.getDspExactName(),
                                mAdLoadParams);
                    }
                }
            });
        }

        // The snapshot for the current frame is taken before listeners run and before h(0, false),
        // and is skipped in AdActivity and in cover mode 2.
        if ((getContext() != null && !(getContext() instanceof AdActivity)) // 非全屏播放才模拟暂停
                && (showFrameWhenComplete != 2)) {
            initCurrentFrame();
        }

        if (mMediaPlayerLifeListeners != null) {
            for (VideoBaseLayout.MediaPlayerLifeListener listener : mMediaPlayerLifeListeners) {
                if (listener == null) {
                    continue;
                }
                listener.complete();
            }
        }
        // Only views that support pause and resume call h(0, false) after completion; the others
        // are left as they are.
        if (canPauseAndResume && mtVideoView != null) {
            if (DEBUG) {
                AdLog.debug(TAG, "onCompletion Go back to start, seek 0");
            }
            mtVideoView.h(0, false);
        }

        if (mPlayerStatusListener != null) {
            mPlayerStatusListener.onComplete();
        }

        if (DEBUG) {
            AdLog.debug(TAG, "onCompletion(), showFrameWhenComplete = " + showFrameWhenComplete);
        }
        // Both display modes end in release, which nulls mtVideoView, so after this only
        // resumeAfterReleased or startAfterReleased can bring a player back.
        if (showFrameWhenComplete == 1) {
            //显示当前帧
            showCurrentFrame();
            release();
        } else if (showFrameWhenComplete == 2) {
            //显示封面图
            showCoverImage();
            release();
        }
        return false;
    }

    @Override
    public boolean onError(c_2 mp, int what, int extra) {
        if (DEBUG) {
            AdLog.debug(TAG, "onError() called with: what = ["
                    + what + "], extra = [" + extra + "], msg = ["
                    + getMediaErrorString(what) + "], mp = [" + mp + "], request = " + mMtbAdRequest);
        }
        // The error is reported with the what and extra codes and the resource URL before any
        // cache entries are removed.
        HashMap hashMap = new HashMap();
        hashMap.put("err_msg", "player_error what:" + what + " extra:" + extra + " resourceUrl:" + mResourceUrl);
        AdErrorReporter.ErrorReporter.report(mAdLoadParams, hashMap);

        // A local file path means the cached file was unplayable, so the entry for mResourceUrl is
        // removed from VideoFileCache under the load's LRU type, or under "default" when there are
        // no load params.
        if (!TextUtils.isEmpty(mVideoPath)) {
            if (DEBUG) {
                AdLog.error(TAG, "onError(): url = " + mResourceUrl
                        + ",file = " + mVideoPath + ",but parsed error. ");
            }
            // 删除缓存
            VideoFileCache.Holder.INSTANCE.remove(mResourceUrl,
                    mAdLoadParams != null ? mAdLoadParams.getLruType() : "default");
        }

        if (!TextUtils.isEmpty(mResourceUrl)) {
            if (DEBUG) {
                AdLog.debug(TAG, "onError  播放失败  mResourceUrl:" + mResourceUrl);
            }

            // 同时删除视频首帧图片
            List<String> urlList = new ArrayList<>();
            urlList.add(mResourceUrl);
            urlList.add(mVideoFirstFrameUrl);

            if (!TextUtils.isEmpty(mVideoFirstFrameUrl)) {
                ErrorUrlCache.ERROR_URLS.put(mVideoFirstFrameUrl, Boolean.TRUE);
            }
            CacheCleaner.delete(mAdLoadParams != null ? mAdLoadParams.getLruType() : "default", urlList);
        }

        return false;
    }

    @Override
    public boolean onInfo(c_2 mp, int what, int extra) {
        // Every info event reaches the lifecycle listeners before this view acts on it.
        if (mMediaPlayerLifeListeners != null) {
            for (VideoBaseLayout.MediaPlayerLifeListener listener : mMediaPlayerLifeListeners) {
                if (listener == null) {
                    continue;
                }
                listener.info(mtVideoView, what, extra);
            }
        }
        if (DEBUG) {
            AdLog.debug(TAG, "onInfo() called with: what = ["
                    + what + "], extra = [" + extra + "], msg = ["
                    + getMediaInfoString(what) + "], iMediaPlayer = [" + mp + "]");
        }

        // 2: 视频开始渲染
        if (2 == what) {
            if (DEBUG) {
                AdLog.verbose(TAG, "onInfo() called MEDIA_INFO_VIDEO_RENDERING_START");
            }

            // At render start, the started flag, the status listener and the cover capture come
            // before the cover images are hidden, so fetchCoverBitmap can capture a frame while
            // playback has begun.
            isPlayerStarted = true;
            if (mPlayerStatusListener != null) {
                mPlayerStatusListener.onStart();
            }

            fetchCoverBitmap();

            // When resumeSeek is set, h(mSeekPos, false) is called here, and onSeekComplete then
            // clears the flag.
            if (resumeSeek) {
                mtVideoView.h(mSeekPos, false);
            }
            hideFirstFrame();
        }
        return false;
    }

    @Override
    public void onPrepared(c_2 mp) {
        if (DEBUG) {
            AdLog.debug(TAG, "onPrepared() called with: mp = [" + mp + "]");
        }
        // Background generation is started first on each prepare, whether or not playback begins
        // here.
        if (mMtbBackgroundCallback != null) {
            mMtbBackgroundCallback.asynGeneratorBg();
        }

        hidePlayImage();
        mNormalAdPreparePlay = true;
        if (DEBUG) {
            AdLog.debug(TAG, "onPrepared() called mInitialized: " + mInitialized);
        }
        // If initialized() has not run yet, k() is left to startInternal, which checks
        // mNormalAdPreparePlay.
        if (mInitialized) {
            mtVideoView.k();
        }
    }

    @Override
    public void onSeekComplete(c_2 mp, boolean seeking) {
        if (DEBUG) {
            AdLog.debug(TAG, "onSeekComplete, pos:" + mp.getCurrentPosition());
        }
        // Any pending mShowPlayer is removed first, so at most one is queued after a run of seek
        // completions.
        removeCallbacks(mShowPlayer);
        if (!isCompleted) {
            // 获取或创建当前播放器对应的看门狗
            String key = String.valueOf(hashCode());
            boolean watchDogDebug = PlayerActivityWatchDog.DEBUG;
            if (watchDogDebug) {
                AdLog.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] getWatchDog()");
            }
            HashMap<String, PlayerViewWatchDog> watchDogs = PlayerActivityWatchDog.WATCH_DOGS;
            if (watchDogs.get(key) == null) {
                if (watchDogDebug) {
                    AdLog.debug("PlayerActivityWatchDog", "[PlayerActivityWatchDog] getWatchDog(): create new watchDog");
                }
                watchDogs.put(key, new PlayerViewWatchDog());
            }
            if (PlayerViewWatchDog.DEBUG) {
                AdLog.debug("PlayerViewWatchDog", "[PlayerViewWatchDog] isPlayerBackground(): playerView or activity is null");
            }
        }
        // A resume seek only clears the flag. Any other seek, such as the h(0, false) in
        // onCompletion or startInternal, posts mShowPlayer, which leaves the view paused with the
        // play icon after 100 ms.
        if (resumeSeek) {
            resumeSeek = false;
            AdLog.debug(TAG, "onSeekComplete from resetResumePlay.");
        } else {
            postDelayed(mShowPlayer, PLAYER_SHOW_DELAY_MILLS);
            if (DEBUG) {
                AdLog.debug(TAG, "onSeekComplete Show Player after 500 mills");
            }
        }
    }

    /**
     * 视频缩放模式
     *
     * @param layoutMode the video layout mode
     */
    public void setVideoLayoutMode(int layoutMode) {
        if (DEBUG) {
            AdLog.debug(TAG, "setVideoLayoutMode: " + layoutMode);
        }
        this.videoLayoutMode = layoutMode;
        // Applies the mode at once when a view exists; in any case it is kept for later calls to
        // setLayoutMode.
        if (mtVideoView != null) {
            mtVideoView.setLayoutMode(layoutMode);
        }
    }

    /**
     * 设置第一帧图样式
     */
    public void setFrameImageScaleType(ImageView.ScaleType scaleType) {
        if (DEBUG) {
            AdLog.debug(TAG, "setFrameImageScaleType: " + scaleType);
        }
        if (mFirstFrame != null && scaleType != null) {
            mFirstFrame.setScaleType(scaleType);
        }
    }

    /**
     * 设置当前帧图样式
     */
    public void setCurFrameImageScaleType(ImageView.ScaleType scaleType) {
        if (DEBUG) {
            AdLog.debug(TAG, "setCurFrameImageScaleType: " + scaleType);
        }
        if (mCurrentFrame != null && scaleType != null) {
            // A FIT_CENTER snapshot view makes onSizeChanged skip allocating the buffer ahead of
            // time; initCurrentFrame and fetchCoverBitmap may still allocate it later.
            isCurFrameFitCenter = scaleType == ImageView.ScaleType.FIT_CENTER;
            mCurrentFrame.setScaleType(scaleType);
        }
    }

    public void setShowFrameWhenComplete(int showFrameWhenComplete) {
        this.showFrameWhenComplete = showFrameWhenComplete;
    }

    private void initCurrentFrame() {
        if (DEBUG) {
            AdLog.debug(TAG, "initCurrentFrame(), mtVideoView = " + mtVideoView
                    + ", mCurrentBitmap = " + mCurrentBitmap + ", mCurrentFrame = " + mCurrentFrame);
        }
        // Only the first TextureView child of the video view is captured, into the shared
        // mCurrentBitmap, which fetchCoverBitmap also uses as its target.
        if (mtVideoView != null) {
            int pos;
            int len = mtVideoView.getChildCount();
            for (pos = 0; pos < len; pos++) {
                View child = ((ViewGroup) mtVideoView).getChildAt(pos);
                if (child instanceof TextureView) {
                    // The buffer is sized from the first TextureView seen with a positive size and
                    // is never resized here; a failed allocation is logged and mCurrentBitmap
                    // stays null.
                    if (mCurrentBitmap == null && child.getWidth() > 0 && child.getHeight() > 0) {
                        try {
                            mCurrentBitmap = Bitmap.createBitmap(child.getWidth(),
                                    child.getHeight(), Bitmap.Config.RGB_565);
                        } catch (Throwable e) {
                            if (DEBUG) {
                                AdLog.debug(TAG, "initCurrentFrame() called Throwable e:" + e);
                            }
                        }
                    }

                    Bitmap bitmap = ((TextureView) child).getBitmap(mCurrentBitmap);
                    // A successful capture becomes mPauseFrame and is shown through a drawable
                    // built with the app resources from AdCoreManager; a null capture clears the
                    // image but leaves mPauseFrame unchanged.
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
    }

    /**
     * 显示当前帧图片
     */
    @Override
    public void showCurrentFrame() {
        if (DEBUG) {
            AdLog.debug(TAG, "showCurrentFrame");
        }
        if (mCurrentFrame != null) {
            mCurrentFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拷贝封面帧图
     */
    private void fetchCoverBitmap() {
        // Runs at each render start but only captures when there is no cover yet, so a loaded
        // first frame is never replaced.
        if (mCoverBitmap == null) {
            if (DEBUG) {
                AdLog.debug(TAG, "fetchCoverBitmap() called with: mVideoFirstFrameUrl == null"
                        + ", mCoverBitmap == null.");
            }
            // 使用当前帧代替
            if (mtVideoView != null) {
                Bitmap bitmap = null;
                int childCount = mtVideoView.getChildCount();
                for (int pos = 0; pos < childCount; pos++) {
                    View child = ((ViewGroup) mtVideoView).getChildAt(pos);
                    if (child instanceof TextureView) {
                        if (mCurrentBitmap == null && child.getWidth() > 0 && child.getHeight() > 0) {
                            try {
                                mCurrentBitmap = Bitmap.createBitmap(child.getWidth(),
                                        child.getHeight(), Bitmap.Config.RGB_565);
                            } catch (Throwable e) {
                                if (DEBUG) {
                                    AdLog.debug(TAG, "fetchCoverBitmap() called Throwable e:" + e);
                                }
                            }
                        }

                        bitmap = ((TextureView) child).getBitmap(mCurrentBitmap);
                        break;
                    }
                }
                // A failed capture leaves mCoverBitmap null, so showCoverImage then shows nothing.
                if (bitmap != null) {
                    mCoverBitmap = bitmap;
                }
            }
        }
    }

    /**
     * 视频播放完成直接显示封面图片
     */
    private void showCoverImage() {
        if (DEBUG) {
            AdLog.debug(TAG, "showCoverImage");
        }
        // Reuses mFirstFrame to show the cover; with no cover bitmap, nothing is shown.
        if (mFirstFrame != null && mCoverBitmap != null) {
            mFirstFrame.setImageBitmap(mCoverBitmap);
            mFirstFrame.setVisibility(View.VISIBLE);
        }
    }

    private void startInternal() {
        if (DEBUG) {
            AdLog.debug(TAG, "startInternal");
        }
        // Without a path or a view, nothing happens, and isCompleted keeps its value.
        if (TextUtils.isEmpty(mVideoPath) || mtVideoView == null) {
            if (DEBUG) {
                AdLog.debug(TAG, "startInternal mVideoPath null");
            }
            return;
        }
        isCompleted = false;
        // The first call marks the view initialized and calls k() only if onPrepared has already
        // run; otherwise onPrepared calls k() when it runs.
        if (!mInitialized) {
            initialized();
            try {
                if (DEBUG) {
                    AdLog.debug(TAG, "startInternal() called mNormalAdPreparePlay: " + mNormalAdPreparePlay);
                }
                // 如果预播放好了，直接播放
                if (mNormalAdPreparePlay) {
                    mtVideoView.k();
                }
            } catch (Throwable e) {
                if (DEBUG) {
                    AdLog.error(TAG, "startInternal Unable to open mVideoPath: "
                            + mVideoPath + ", e: " + e.toString());
                }
            }
        } else {
            if (DEBUG) {
                AdLog.debug(TAG, "startInternal reset the player view, seek to 0");
            }
            // On a restart, d() is called while b() is true, then the first frame is shown, the
            // layout is reset and h(0, false) is called.
            if (mtVideoView.b()) {
                if (DEBUG) {
                    AdLog.debug(TAG, "startInternal mtVideoView.isPlaying()");
                }
                mtVideoView.d();
            }
            // 重置时先显示首帧图，确保首帧图显示前当前帧画面不显示
            showFirstFrame();
            resetLayoutSetting();
            mtVideoView.h(0, false);
        }
        // Listeners get create again with the current view on every start that reaches this point.
        if (mMediaPlayerLifeListeners != null) {
            for (VideoBaseLayout.MediaPlayerLifeListener listener : mMediaPlayerLifeListeners) {
                if (listener == null) {
                    continue;
                }
                listener.create(mtVideoView);
            }
        }
    }

    private void onPlayerDisappear() {
        // Pending first-frame hides are cancelled, so a hidden player does not lose its cover
        // because of a message queued earlier.
        mHandler.removeMessages(DELAY_HIDE);

        if (mtVideoView != null) {
            // The position is saved before the view can be released, so resumeAfterReleased and
            // getSeekPos can use it afterwards.
            mSeekPos = mtVideoView.getCurrentPosition(); // 记录播放位点，用于续播

            if (DEBUG) {
                AdLog.debug(TAG, "onPlayerDisappear release the player resource");
            }

            abandonAudioFocus();
            removeCallbacks(mShowPlayer);
        }
    }

    private void hidePlayImage() {
        if (DEBUG) {
            AdLog.debug(TAG, "hidePlayImage");
        }
        // The play icon is only ever changed for views that support pause and resume.
        if (canPauseAndResume) {
            mPlayImage.setVisibility(INVISIBLE);
        }
    }

    public void hideCurrentFrame() {
        if (DEBUG) {
            AdLog.debug(TAG, "hideCurrentFrame");
        }
        if (mCurrentFrame != null) {
            mCurrentFrame.setVisibility(INVISIBLE);
        }
    }

    private void hideFirstFrame() {
        if (DEBUG) {
            AdLog.debug(TAG, "hideFirstFrame() called");
        }
        // Hides both the cover and the placeholder; it is called at render start and from the
        // DELAY_HIDE message.
        mStaticPlaceHolder.setVisibility(INVISIBLE);
        mFirstFrame.setVisibility(INVISIBLE);
    }

    private void hideCurrentFrameDelay() {
        if (DEBUG) {
            AdLog.debug(TAG, "hideCurrentFrameDelay");
        }

        // Message.obtain reuses a pooled message; the hide runs on the main looper 150 ms later.
        Message m = Message.obtain();
        m.what = CURRENT_DELAY_HIDE;
        mHandler.sendMessageDelayed(m, PLAYER_PREPARE_DELAY_MILLIS);
    }

    private void hideFirstFrameDelay() {
        if (DEBUG) {
            AdLog.debug(TAG, "hideFirstFrameDelay");
        }

        Message m = Message.obtain();
        m.what = DELAY_HIDE;
        mHandler.sendMessageDelayed(m, PLAYER_PREPARE_DELAY_MILLIS);
    }

    @Override
    public void resetAndStart() {
        if (DEBUG) {
            AdLog.error(TAG, "resetAndStart: " + mVideoPath);
        }
        try {
            // Calls g(), registers this view for every player event, sets mVideoPath and calls
            // k(); any exception is logged without being thrown again.
            mtVideoView.g();
            mtVideoView.setOnPreparedListener(this);
            mtVideoView.setOnCompletionListener(this);
            mtVideoView.setOnErrorListener(this);
            mtVideoView.setOnInfoListener(this);
            mtVideoView.setOnSeekCompleteListener(this);

            mtVideoView.setVideoPath(mVideoPath);
            mtVideoView.k();
        } catch (Exception e) {
            AdLog.printStackTrace(e);
            if (DEBUG) {
                AdLog.error(TAG, "resetAndStart error: " + mVideoPath);
            }
        }
    }

    /**
     * 重置播放布局
     */
    @Override
    public void resetLayoutSetting() {
        if (DEBUG) {
            AdLog.debug(TAG, "resetLayoutSetting");
        }
        if (mtVideoView != null && mContext != null) {
            // Repeats the setup calls made in initView and onSizeChanged, using the current width
            // and height of the video view; it does nothing without a view or context.
            mtVideoView.j(mContext, 1);
            mtVideoView.i(mtVideoView.getWidth(), mtVideoView.getHeight());
            mtVideoView.setLayoutMode(videoLayoutMode);
        }
    }

    private void requestAudioFocus() {
        if (DEBUG) {
            AdLog.debug(TAG, "requestAudioFocus() called");
        }
        AudioManager audioManager = (AudioManager) mContext.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Asks for transient focus on the music stream without a listener, so focus changes
            // are not reported back to this view.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus() {
        if (DEBUG) {
            AdLog.debug(TAG, "abandonAudioFocus() called");
        }
        AudioManager audioManager = (AudioManager) mContext.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Passing null matches the null listener used when focus was requested.
            audioManager.abandonAudioFocus(null);
        }
    }

    private MTVideoView retrieveMTVideoView() {
        try {
            // The existing field is kept. When it is null, this view's children are scanned and
            // the first MTVideoView found is used, which is the one added in initView unless it
            // was removed.
            if (mtVideoView == null) {
                int count = getChildCount();
                View child;
                for (int i = 0; i < count; i++) {
                    child = getChildAt(i);
                    if (child instanceof MTVideoView) {
                        mtVideoView = (MTVideoView) child;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            AdLog.printStackTrace(e);
        }
        if (mtVideoView == null) {
            AdLog.warn(TAG, "retrieveMTVideoView() mtVideoView == null");
        }
        return mtVideoView;
    }

    /**
     * Posted by onSeekComplete after non-resume seeks; it shows the play icon and then pauses,
     * which leaves mIsPaused set.
     */
    private Runnable mShowPlayer = new Runnable() {
        @Override
        public void run() {
            showPlayImage();
            pause();
        }
    };

    private void showPlayImage() {
        if (DEBUG) {
            AdLog.debug(TAG, "showPlayImage");
        }
        // As with hidePlayImage, views without pause and resume support never show the icon.
        if (canPauseAndResume) {
            mPlayImage.setVisibility(View.VISIBLE);
        }
    }
}
