/*
 * Hosts one ad slot as a view group: the constructor builds and owns an AdAgent, reads styled
 * attributes (config id, max height, wrap-content shape), and most load, display, refresh and
 * destroy calls are forwarded to that agent. Outcomes come back through notifyLoadSuccess and
 * notifyLoadFailure, which fan out to the load, reward and refresh callbacks stored in public
 * fields. Auto refresh is a single runnable posted on this view's message queue: startAutoRefresh
 * posts it, stopAutoRefresh removes it, and the flags closed, isPaused and autoRefresh decide
 * whether it may refresh. Attaching to a window registers a weakly held LayoutObserver with the
 * global ObserverManager and detaching unregisters it; that observer reacts only to fold
 * configuration changes. Reward and interstitial display go through singleton managers keyed by
 * the ad position id taken from the agent's load params.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.analytics.common.FoldHelper;
import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.AdAgent;
import com.renvozo.business.ads.core.agent.LoadParamsBuilder;
import com.renvozo.business.ads.core.agent.SplashDisplayCallback;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.MtbAdClickListener;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbCompleteCallback;
import com.renvozo.business.ads.core.callback.MtbCustomCallback;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.callback.MtbExtendParamsCallback;
import com.renvozo.business.ads.core.callback.MtbFoldChangeCallback;
import com.renvozo.business.ads.core.callback.MtbPauseCallback;
import com.renvozo.business.ads.core.callback.MtbRefreshCallback;
import com.renvozo.business.ads.core.callback.MtbRelayoutCallback;
import com.renvozo.business.ads.core.callback.MtbReloadCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.callback.MtbVideoProgressCallback;
import com.renvozo.business.ads.core.callback.backgroundcallback.MtbBigBoardAdInterceptCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.utils.ActivityStateUtils;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoActivity;
import com.renvozo.business.ads.rewardvideoad.view.H5ReserveActivity;
import com.renvozo.business.ads.utils.ActivityParamsHolder;
import com.renvozo.business.ads.utils.AdInfoLog;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.H5ReserveHelper;
import com.renvozo.business.ads.utils.MtbAPI;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.immersive.ad.MTImmersiveAD;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import dsp.ConfigDspAgent;
import dsp.DspAgent;
import dspconfig.DspConfigManager;
import hwreward.HwFBRewardAd;
import interstitial.FullInterstitialManager;
import interstitialad.FullInterstitialLoadCallback;
import interstitialad.FullInterstitialShowCallback;
import observer.MtbObserver;
import observer.ObserverManager;
import report.AdErrorReporter;
import report.TrackerUtils;
import rewardad.AdLoadCallback;
import rewardad.RewardAdShowCallback;
import rewardcache.RewardVideoCache;
import rewardvideo.RewardVideoAdManager;

/**
 * Subclass of BaseLayout; the lifecycleListener field used by start, stop and destroyCpm comes
 * from there.
 */
public class MtbBaseLayout extends BaseLayout {

    /**
     * Copied from AdLog.DEBUG at class load; it gates every log call in this class and the
     * identity suffix added to tag in the constructor.
     */
    public static final boolean DEBUG = AdLog.DEBUG;
    /**
     * Public and returned by getClickCallback; this class has no setter for it, so it is only
     * non-null if assigned directly.
     */
    public MtbClickCallback clickCallback;
    /**
     * Per-instance log tag; in debug builds the constructor appends the identity hash so logs from
     * several layouts can be told apart.
     */
    public String tag = "MtbBaseLayout";

    /**
     * true: 宽为 match_parent 且高为 wrap_content
     */
    public boolean isWrapContent = false;
    /**
     * 广告最大高度
     */
    public float maxHeight;
    /**
     * Invoked by pause() after auto refresh is stopped.
     */
    public MtbPauseCallback pauseCallback;
    /**
     * Written by setMtbResumeCallback and read through no method in this class.
     */
    public MtbReturnCallback returnCallback;
    public MtbAdClickListener adClickListener;
    /**
     * Starts as a DefaultReloadCallback; setReloadAdCallback replaces it and accepts null, so
     * getMtbReloadCallback can return null afterwards.
     */
    public MtbReloadCallback reloadCallback = new DefaultReloadCallback();
    public MtbCustomCallback customCallback;
    /**
     * 锁屏文字广告标题
     */
    public View lockTitle;
    /**
     * 锁屏文字广告内容
     */
    public View lockText;
    /**
     * Created lazily on the main looper by setLockTextAdVisible(true) and dropped in stop().
     */
    public Handler lockHandler;
    /**
     * Created lazily with a reference to this layout and reused for every later 10 second hide
     * timer.
     */
    public LockTextHideTask lockTextHideTask;
    /**
     * Defaults to true; only written through setIsDfpIconShowAdLogo.
     */
    public boolean isDfpIconShowAdLogo = true;
    /**
     * Stays null until getAnimationHandler is called; releaseAnimation reads the field directly,
     * so it never creates a handler just to clear it.
     */
    public Handler animationHandler = null;
    public VipClickListener vipClickListener;
    /**
     * Checked by autoRefreshRunnable; refresh() resets it to false so a refreshed ad can auto
     * refresh again.
     */
    public boolean closed;
    /**
     * Local on/off switch for auto refresh; set true only by startAutoRefresh when the load params
     * ask for it, and cleared by every stopAutoRefresh.
     */
    public boolean autoRefresh;
    /**
     * Set by pause() and cleared by refresh(); while true the runnable stops instead of
     * refreshing.
     */
    public boolean isPaused = false;
    /**
     * Delay in milliseconds handed to postDelayed; 0 means take the interval from the load params
     * on the next startAutoRefresh.
     */
    public int refreshInterval;
    /**
     * Must be above 0 for pause() to log a view impression; destroy() resets it to 0.
     */
    public long displayStartTime;
    public boolean pageVisible = true;
    /**
     * Starts true; destroyCpm() and stop() set it false, and start() and refresh() only log it.
     */
    public boolean isHotStart = true;
    public String adConfigId;
    /**
     * Default refresh callback that only logs each event in debug builds; notifyLoadFailure calls
     * refreshFail on it when asked, and notifyLoadSuccess calls onAdCpmLoadSucc.
     */
    public MtbRefreshCallback refreshCallback = new MtbRefreshCallback() {
        @Override
        public void refreshSuccess() {
            if (DEBUG) {
                AdLog.e(tag, "MtbRefreshCallback refreshSuccess, " + getAdInfo());
            }
        }

        @Override
        public void refreshFail() {
            if (DEBUG) {
                AdLog.e(tag, "MtbRefreshCallback refreshFail, " + getAdInfo());
            }
        }

        @Override
        public void onAnimationStart() {
            if (DEBUG) {
                AdLog.e(tag, "MtbRefreshCallback onAnimationStart, " + getAdInfo());
            }
        }

        @Override
        public void onAnimationEnd() {
            if (DEBUG) {
                AdLog.e(tag, "MtbRefreshCallback onAnimationEnd, " + getAdInfo());
            }
        }

        @Override
        public void onAnimationCancel() {
            if (DEBUG) {
                AdLog.e(tag, "MtbRefreshCallback onAnimationCancel, " + getAdInfo());
            }
        }

        @Override
        public void onAdLoadSucc(AdDataBean adDataBean) {
            if (DEBUG) {
                AdLog.e(tag, "MtbRefreshCallback onAdLoadSucc, " + getAdInfo());
            }
        }
    };
    /**
     * Assigned once in the constructor, so it is non-null for the layout's whole life after
     * construction.
     */
    public final AdAgent adAgent;
    /**
     * One-shot task: it never reposts itself, so each cycle needs a fresh startAutoRefresh;
     * removeCallbacks in stopAutoRefresh works because the same final instance is posted and
     * removed.
     */
    public final Runnable autoRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            String tag = MtbBaseLayout.this.tag;
            // Checked in order paused, closed, switched off; each early exit goes through
            // stopAutoRefresh, which also clears the auto refresh flag in the load params.
            if (isPaused) {
                if (MtbBaseLayout.DEBUG) {
                    AdLog.e(tag, "autoRefresh mIsPaused true" + getAdInfo());
                }
                stopAutoRefresh();
                return;
            }
            if (closed) {//当广告关闭时，停止自动刷新
                if (MtbBaseLayout.DEBUG) {
                    AdLog.e(tag, "autoRefresh mClosed true" + getAdInfo());
                }
                stopAutoRefresh();
                return;
            }
            if (!autoRefresh) {//mAutoRefresh=false，不执行自动刷新
                if (MtbBaseLayout.DEBUG) {
                    AdLog.e(tag, "autoRefresh mAutoRefresh false" + getAdInfo());
                }
                stopAutoRefresh();
                return;
            }
            if (MtbBaseLayout.DEBUG) {
                AdLog.e(tag, "autoRefresh run" + getAdInfo());
            }
            // 自动刷新，刷新广告
            AdAgent adAgent = MtbBaseLayout.this.adAgent;
            if (adAgent != null) {
                adAgent.refresh(null);
            }
        }
    };
    /**
     * Notified on load success and failure by notifyLoadSuccess and notifyLoadFailure.
     */
    public AdLoadCallback loadListener;
    /**
     * Notified alongside loadListener, after it, on both load success and failure.
     */
    public FullInterstitialLoadCallback rewardLoadCallback;
    public MtbCompleteCallback completeCallback;
    /**
     * Defaults to 0 until setLogoType is called.
     */
    public int logoType = 0;
    public MtbBigBoardAdInterceptCallback bigBoardAdInterceptCallback;

    /**
     * Never left unwrapped: the constructor calls setMtbCloseCallback(null), so
     * getMtbCloseCallback returns a wrapper even when no caller callback was set.
     */
    public CloseCallbackWrapper closeCallback;

    /**
     * Holds the caller's default callback wrapped with this layout; getValidDefaultCallback may
     * clear it.
     */
    public AdLayoutCallback defaultCallback;

    public MtbExtendParamsCallback extendParamsCallback;

    /**
     * One-shot: onRelayout invokes it once and then nulls it.
     */
    public MtbRelayoutCallback relayoutCallback;

    /**
     * Only stored by setMtbFoldChangeCallback when the fold status is 2; the observer skips fold
     * handling while it is null.
     */
    public MtbFoldChangeCallback foldChangeCallback;

    /**
     * 折叠屏拉伸展开标识
     */
    public boolean foldChange;

    /**
     * oneshot 图片的 bitmap，在 removeViewsExceptPlayerView 中获取
     */
    public Bitmap oneshotPicBitmap;

    /**
     * MtbBaseLayout 所挂载的观察者
     */
    public final LayoutObserver layoutObserver = new LayoutObserver(this);

    /**
     * Inflation constructor; delegates with a default style of 0.
     */
    public MtbBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtbBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Example: an identity hash of 1a2b3c turns the tag into MtbBaseLayout-[1a2b3c].
        if (DEBUG) {
            tag +=
                    "-[" + Integer.toHexString(System.identityHashCode(this)) + "]";
        }
        if (DEBUG) {
            // Runs before adAgent is assigned, so getSyncLoadParams sees a null agent here and
            // returns null.
            AdLog.d(tag, "MtbBaseLayout constructor, " + getAdInfo());
        }
        // The agent's fields are set directly: first request pending, an empty preload URL set
        // that destroy() later drains, and a last ad id of "-1".
        AdAgent agent = new AdAgent();
        agent.tag = "AdAgent";
        agent.firstRequest = true;
        agent.preloadH5Urls = new HashSet<>();
        agent.lastAdId = "-1";
        agent.renderCompleted = false;
        agent.pendingLoad = null;
        if (AdAgent.DEBUG) {
            agent.tag = "AdAgent-[" + Integer.toHexString(System.identityHashCode(agent)) + "]";
        }
        if (AdAgent.DEBUG) {
            AdLog.e(agent.tag, "AdAgent constructor" + this);
        }
        // Back reference from the agent to this layout; pause() requires it before logging an
        // impression.
        agent.adBaseLayout = this;
        adAgent = agent;
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.mtbusiness, 0, 0);
        // Only a non-empty config id is pushed into the agent; maxHeight falls back to 0 when the
        // attribute is absent.
        if (a != null) {
            adConfigId = a.getString(R.styleable.mtbusiness_ad_config_id);
            if (!TextUtils.isEmpty(adConfigId)) {
                setAdConfigIdByAgent(adConfigId);
            }
            maxHeight = a.getDimension(R.styleable.mtbusiness_max_height, 0);
            // The named form of getLayoutDimension throws when the attribute is not supplied, so
            // the catch turns a missing width or height into isWrapContent = false.
            try {
                int height =
                        a.getLayoutDimension(R.styleable.mtbusiness_android_layout_height,
                                "layout_height");
                int width =
                        a.getLayoutDimension(R.styleable.mtbusiness_android_layout_width,
                                "layout_width");
                // Example: layout_width="match_parent" with layout_height="wrap_content" gives
                // true; any other pair, such as wrap_content by wrap_content, gives false.
                isWrapContent =
                        (height == LayoutParams.WRAP_CONTENT && width == LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                // nothing to do when we fail to get layout_width or layout_height
                isWrapContent = false;
            }
            // The TypedArray must be recycled once all values are read, and no reads may follow
            // this call.
            a.recycle();
        }
        // Installs the default close wrapper around a null callback so closeCallback is set before
        // any caller code runs.
        setMtbCloseCallback(null);
    }

    /**
     * Static access to the private getAdInfo, used by LayoutObserver to add layout details to its
     * log lines.
     */
    public static String getLayoutAdInfo(MtbBaseLayout layout) {
        return layout.getAdInfo();
    }

    private String getAdInfo() {
        // Joins the load-params summary, the agent and this view with ", "; only debug logs use
        // the result.
        return new StringBuilder().append(SyncLoadParams.getAdInfo(getSyncLoadParams()))
                .append(", ")
                .append(adAgent)
                .append(", ")
                .append(this).toString();
    }

    /**
     * Creates a ConfigDspAgent on first use; if setDspAgent installed another DspAgent type, the
     * config id is kept on the layout only and never reaches the agent.
     */
    private void setAdConfigIdByAgent(String adConfigId) {
        AdAgent adAgent = this.adAgent;
        if (adAgent.dspAgent == null) {
            adAgent.dspAgent = new ConfigDspAgent();
        }
        DspAgent dspAgent = adAgent.dspAgent;
        if (dspAgent instanceof ConfigDspAgent) {
            ConfigDspAgent configDspAgent = (ConfigDspAgent) dspAgent;
            if (ConfigDspAgent.DEBUG) {
                AdLog.e("ConfigDspAgent", "setAdConfigId, adConfigId = " + adConfigId + ", fromInit = true");
            }
            configDspAgent.adConfigId = adConfigId;
        }
    }

    public final void uploadAdFailWithMissDisplay() {
        if (DEBUG) {
            AdLog.e(tag, "uploadAdFailWithMissDisplay() called, " + getAdInfo());
        }
        // Reports error code 61001 for the current load params with no event parameters.
        AdErrorReporter.INSTANCE.reportError(getSyncLoadParams(), 61001, null);
    }

    public final void uploadAdFailWithMissDisplay(HashMap eventParams) {
        if (DEBUG) {
            AdLog.e(tag, "uploadAdFailWithMissDisplay() called, " + getAdInfo() + ",event_params = " + eventParams);
        }
        // Same report as the no-argument form, with the caller's event parameters attached.
        AdErrorReporter.INSTANCE.reportError(getSyncLoadParams(), 61001, eventParams);
    }

    /**
     * Empty on purpose; calling it has no effect.
     */
    @MtbAPI
    public void setMtbCloseCallbackPlaceholder() {
    }

    @MtbAPI
    public final void setMtbCloseCallback(MtbCloseCallback mtbCloseCallback) {
        // Every call builds a new wrapper, so the previous callback is replaced, not chained; a
        // null argument still yields a wrapper.
        closeCallback = new CloseCallbackWrapper(mtbCloseCallback, this);
    }

    public final MtbDefaultCallback getValidDefaultCallback(Context context) {
        // A non-Activity context is checked as null; once the helper reports the activity not
        // alive the stored callback is cleared and stays null until setMtbDefaultCallback runs
        // again.
        if (!ResourceStringUtils.isActivityAlive(context instanceof Activity ? (Activity) context : null)) {
            defaultCallback = null;
        }
        return defaultCallback;
    }

    @MtbAPI
    public String getAdConfigId() {
        return adConfigId;
    }

    @MtbAPI
    public int getLogoType() {
        return logoType;
    }

    public void setLogoType(int logoType) {
        this.logoType = logoType;
    }

    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    public void onReleaseHook() {
    }

    /**
     * 获取广告参数
     */
    public SyncLoadParams getSyncLoadParams() {
        // Null only while the agent is missing, which happens just during the constructor's early
        // debug log.
        return adAgent == null ? null : adAgent.adLoadParams;
    }

    @MtbAPI
    public final void setAdConfigId(String adConfigId) {
        if (DEBUG) {
            AdLog.e(tag, "setAdConfigId adConfigId=" + adConfigId + ", " + getAdInfo());
        }
        // Updates both the layout's copy, returned by getAdConfigId, and the DSP agent's copy.
        this.adConfigId = adConfigId;
        setAdConfigIdByAgent(adConfigId);
    }

    public void setIsNeedRenderNew(boolean isNeedRenderNew) {
        adAgent.setIsNeedRenderNew(isNeedRenderNew);
    }

    public final boolean isAutoRefresh() {
        if (DEBUG) {
            AdLog.e(tag, "isAutoRefresh: " + autoRefresh + getAdInfo());
        }
        return autoRefresh;
    }

    public void setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
    }

    public void setDspAgent(DspAgent dspAgent) {
        if (adAgent != null) {
            if (AdAgent.DEBUG) {
                AdLog.e(adAgent.tag, "setDspAgent");
            }
            if (dspAgent != null) {
                // A null argument is ignored, so the current DSP agent stays in place.
                adAgent.dspAgent = dspAgent;
            }
        }
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setMtbResumeCallback(MtbReturnCallback mResumeCallback) {
        this.returnCallback = mResumeCallback;
    }

    public void setMtbPauseCallback(MtbPauseCallback mPauseCallback) {
        this.pauseCallback = mPauseCallback;
    }

    @MtbAPI
    public void setReloadAdCallback(MtbReloadCallback mReloadCallback) {
        this.reloadCallback = mReloadCallback;
    }

    public MtbReloadCallback getMtbReloadCallback() {
        return reloadCallback;
    }

    public MtbRefreshCallback getRefreshCallback() {
        return refreshCallback;
    }

    /**
     * Registering on attach lets fold-change broadcasts reach this layout only while it is in a
     * window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean observerEnabled = ObserverManager.DEBUG;
        ObserverManager.Holder.INSTANCE.register(layoutObserver);
        if (DEBUG) {
            AdLog.d(tag, "onAttachedToWindow., " + getAdInfo());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        boolean observerEnabled = ObserverManager.DEBUG;
        // Unregisters so detached layouts get no more broadcasts; the observer also holds the
        // layout weakly.
        ObserverManager.Holder.INSTANCE.unregister(layoutObserver);
        if (DEBUG) {
            AdLog.d(tag,
                    "onDetachedFromWindow mAdAgent.destroy(), ActivityName : " + ((Activity) getContext()).getClass()
                            .getSimpleName() + ", " + getAdInfo());
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the touch position on ACTION_DOWN for SDK ads only; the event is never consumed
        // here, interception is left to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            SyncLoadParams params = getSyncLoadParams();
            if (params != null && params.isSdkAd()) {
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                if (DEBUG) {
                    AdLog.e(tag, "down " + "x" + " = " + ev.getX() + "," + "y" + " = " + ev.getY() + " "
                            + "rawX" + " = " + ev.getRawX() + "," + "rawY" + " = " + ev.getRawY() + " syncLoadParams " + "=" + params);
                }
                Map clickPositionParams = params.getClickPositionParams();
                // Stores "coord" as screen x and y converted to dp and joined with "*", for
                // example "180*320".
                clickPositionParams.put("coord",
                        ResourceStringUtils.px2dp(AdCoreManager.getApplication(), rawX) + "*" + ResourceStringUtils
                                .px2dp(AdCoreManager.getApplication(), rawY));

                int width = getWidth();
                int height = getHeight();
                // Raw minus local coordinate gives the screen position of this view's top-left
                // corner; for example rawX 600 with getX 100 puts the left edge at 500 px before
                // dp conversion.
                int areaX =
                        ResourceStringUtils.px2dp(AdCoreManager.getApplication(), (rawX - ev.getX()));
                int areaY =
                        ResourceStringUtils.px2dp(AdCoreManager.getApplication(), (rawY - ev.getY()));
                // "ad_area" joins the dp origin with the width and height, which are appended in
                // pixels without conversion.
                params.getClickPositionParams()
                        .put("ad_area", areaX + "*" + areaY + "*" + width + "*" + height);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 释放动画卡片中图片 drawable 资源
     */
    public final void releaseImageDrawables() {
        // Walks exactly three levels (PaddingFrameLayout, then AdSingleMediaViewGroup, then
        // ImageView) and clears their drawables; image views at any other depth keep theirs.
        if (DEBUG) {
            AdLog.e(tag, "releaseAdActivityGlideDrawable() called");
        }
        // The layout's own background drawable is cleared first.
        setBackground(null);
        int childCount = getChildCount();
        View childView = null;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            if (childView != null && childView instanceof PaddingFrameLayout) {
                PaddingFrameLayout paddingFrameLayout = (PaddingFrameLayout) childView;
                int innnerChildCount = paddingFrameLayout.getChildCount();
                for (int j = 0; j < innnerChildCount; j++) {
                    childView = paddingFrameLayout.getChildAt(j);
                    if (childView != null && childView instanceof AdSingleMediaViewGroup) {
                        AdSingleMediaViewGroup adSingleMediaViewGroup =
                                (AdSingleMediaViewGroup) childView;
                        int paddingViewCount = adSingleMediaViewGroup.getChildCount();
                        for (int k = 0; k < paddingViewCount; k++) {
                            childView = adSingleMediaViewGroup.getChildAt(k);
                            if (childView != null && childView instanceof ImageView) {
                                ((ImageView) childView).setImageDrawable(null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 释放动画 handler 中的任务并通知模板释放动画
     */
    public final void releaseAnimation() {
        // Clears every pending task and message on the animation handler, then tells observers to
        // release template animations for the current load params; nothing happens if the handler
        // was never created.
        String tag = this.tag;
        if (DEBUG) {
            AdLog.e(tag, "releaseAnimation(), mAnimationHandler = " + animationHandler);
        }
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
            boolean observerEnabled = ObserverManager.DEBUG;
            ObserverManager.Holder.INSTANCE.notifyObservers("mtb.observer.release_template_animation_action",
                    getSyncLoadParams());
        }
    }

    /**
     * 隐藏除播放器外的子 View，isOneshotPic 为 true 时保存大图的 bitmap
     */
    public final void removeViewsExceptPlayerView(boolean isOneshotPic) {
        // Hides with INVISIBLE, so the hidden views keep their layout space; player views inside a
        // media group keep their visibility.
        String tag = this.tag;
        boolean debug = DEBUG;
        if (debug) {
            AdLog.e(tag, "removeViewsExceptPlayerView() called with: isOneshotPic = [" + isOneshotPic + "]");
        }
        // An image counts as the oneshot picture only when taller than half the screen height; for
        // example, on a 2400 px screen it must exceed 1200 px.
        int screenHeight = ResourceStringUtils.getScreenHeight();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                if (childView instanceof PaddingFrameLayout) {
                    PaddingFrameLayout paddingFrameLayout = (PaddingFrameLayout) childView;
                    int innerChildCount = paddingFrameLayout.getChildCount();
                    for (int j = 0; j < innerChildCount; j++) {
                        View innerView = paddingFrameLayout.getChildAt(j);
                        if (innerView != null) {
                            if (innerView instanceof AdSingleMediaViewGroup) {
                                AdSingleMediaViewGroup adSingleMediaViewGroup = (AdSingleMediaViewGroup) innerView;
                                int mediaChildCount = adSingleMediaViewGroup.getChildCount();
                                for (int k = 0; k < mediaChildCount; k++) {
                                    View mediaView = adSingleMediaViewGroup.getChildAt(k);
                                    if (mediaView != null) {
                                        if (isOneshotPic && mediaView instanceof ImageView) {
                                            ImageView imageView = (ImageView) mediaView;
                                            if (imageView.getHeight() > screenHeight / 2.0) {
                                                try {
                                                    // A non-bitmap or missing drawable throws here and
                                                    // is only logged; the field is not reset first, so a
                                                    // bitmap from an earlier call survives.
                                                    oneshotPicBitmap =
                                                            ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                                } catch (Exception e) {
                                                    if (debug) {
                                                        AdLog.e(tag,
                                                                "removeViewsExceptPlayerView() called with: isOneshotPic = ["
                                                                        + isOneshotPic + "]");
                                                    }
                                                }
                                            }
                                        }
                                        if (!(mediaView instanceof PlayerBaseView)) {
                                            mediaView.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            } else {
                                // Children of a PaddingFrameLayout that are not media groups are
                                // hidden whole.
                                innerView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    // Top-level children that are not PaddingFrameLayout are hidden whole.
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly: it removes any pending run, clears the local flag and, when load
     * params exist, clears their flag too.
     */
    public final void stopAutoRefresh() {
        if (DEBUG) {
            AdLog.e(tag, "stopAutoRefresh called" + getAdInfo());
        }
        removeCallbacks(autoRefreshRunnable);
        autoRefresh = false;
        SyncLoadParams syncLoadParams = getSyncLoadParams();
        if (syncLoadParams == null) {
            return;
        }
        syncLoadParams.setAutoRefresh(false);
    }

    /**
     * Needs load params; without them nothing is posted and the flags stay as they were.
     */
    public final void startAutoRefresh() {
        SyncLoadParams syncLoadParams = getSyncLoadParams();
        if (syncLoadParams == null) {
            return;
        }
        // Only switches auto refresh on; a params value of false leaves the current local flag as
        // it is.
        if (syncLoadParams.isAutoRefresh()) {
            autoRefresh = true;
        }
        // The interval is read from the params once and then cached; for example 30000 schedules
        // the runnable 30 seconds later, while 0 or less from the params posts nothing.
        if (refreshInterval == 0) {
            refreshInterval = syncLoadParams.getRefreshInterval();
        }
        if (DEBUG) {
            AdLog.e(tag, "startAutoRefresh called mAutoRefresh: " + autoRefresh
                    + ", mRefreshInterval: " + refreshInterval + " " + getAdInfo());
        }
        // Both the local flag and a positive interval are required; only then is the params flag
        // set true and the runnable posted.
        if (autoRefresh && refreshInterval > 0) {
            syncLoadParams.setAutoRefresh(true);
            postDelayed(autoRefreshRunnable, refreshInterval);
        }
    }

    @MtbAPI
    public void destroy() {
        boolean debug = DEBUG;
        String tag = this.tag;
        if (debug) {
            AdLog.e(tag, "destroy., " + getAdInfo());
        }
        // Stops refreshing and animations before the agent is torn down, so no queued refresh can
        // run against a destroyed agent.
        stopAutoRefresh();
        releaseAnimation();
        SyncLoadParams syncLoadParams = getSyncLoadParams();
        if (AdInfoLog.enabled) {
            AdLog.d(tag, "Ad Destroy info = []", syncLoadParams);
        }
        AdAgent adAgent = this.adAgent;
        if (adAgent != null) {
            adAgent.stopLoad();
            String agentTag = adAgent.tag;
            boolean agentDebug = AdAgent.DEBUG;
            if (agentDebug) {
                AdLog.e(agentTag, "destroy mPreloadH5Url: " + adAgent.preloadH5Urls);
            }
            // A ConfigDspAgent is created here only so destroy can be called on a non-null agent.
            if (adAgent.dspAgent == null) {
                adAgent.dspAgent = new ConfigDspAgent();
            }
            adAgent.dspAgent.destroy();
            SyncLoadSession syncLoadSession = adAgent.syncLoadSession;
            if (syncLoadSession != null) {
                syncLoadSession.destroy();
            }
            if (agentDebug) {
                AdLog.e(agentTag, "clearPreloadH5Url() called mPreloadH5Url:" + adAgent.preloadH5Urls);
            }
            // Each non-empty preloaded URL's web view is released, then the set is cleared and
            // nulled, so a second destroy skips this loop.
            HashSet preloadH5Urls = adAgent.preloadH5Urls;
            if (preloadH5Urls != null) {
                for (String url : (HashSet<String>) preloadH5Urls) {
                    if (!TextUtils.isEmpty(url)) {
                        MTImmersiveAD.cleadPreloadH5WebView(url);
                    }
                }
                adAgent.preloadH5Urls.clear();
                adAgent.preloadH5Urls = null;
            }
            // Ends by clearing the agent's CPM state and ad JSON, the view animation and
            // displayStartTime.
            adAgent.destroyCpm();
            adAgent.setAdJson("");
            clearAnimation();
            displayStartTime = 0;
        }
    }

    @MtbAPI
    public final void destroyCpm() {
        // Lifecycle onStop fires before the agent's CPM state is destroyed; isHotStart is cleared
        // last.
        LayoutLifecycleListener lifecycleListener = this.lifecycleListener;
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
        if (DEBUG) {
            AdLog.e(tag, "mtb api destroyCpm, " + getAdInfo());
        }
        AdAgent adAgent = this.adAgent;
        if (adAgent != null) {
            adAgent.destroyCpm();
        }
        isHotStart = false;
    }

    public final void display(SyncLoadParams loadParams, AdDataBean adDataBean,
            SplashDisplayCallback splashDisplayCallback) {
        if (DEBUG) {
            AdLog.e(tag, "display() called with: loadParams = [" + loadParams + "], adDataBean = [" + adDataBean
                    + "], splashDisplayCallback = [" + splashDisplayCallback + "]");
        }
        AdAgent adAgent = this.adAgent;
        // The agent does the display; the failure callback is only reached when there is no agent.
        if (adAgent != null) {
            adAgent.display(loadParams, adDataBean, splashDisplayCallback);
            return;
        }
        if (splashDisplayCallback != null) {
            splashDisplayCallback.onDisplayFailed();
        }
    }

    /**
     * 刷新广告
     */
    @MtbAPI
    public void refresh(LoadParamsBuilder builder) {
        AdAgent adAgent = this.adAgent;
        if (DEBUG) {
            AdLog.e(tag, "refresh() called MtbBaseLayout mIsRefreshing isHotStart : " + isHotStart + ", mAdAgent : " + adAgent + ", " + getAdInfo());
        }
        if (AdInfoLog.enabled) {
            AdLog.d(tag, "Ad Refresh info = [" + adConfigId + "]", null);
        }
        // Pending auto refresh and animations are cleared first, and the paused and closed flags
        // reset so the runnable can work again after this refresh.
        stopAutoRefresh();
        releaseAnimation();
        isPaused = false;
        closed = false;
        if (adAgent != null) {
            adAgent.refresh(builder);
        }
    }

    @MtbAPI
    public final void start(Activity activity) {
        if (DEBUG) {
            AdLog.e(tag, "start(), " + getAdInfo());
        }
        // Only notifies the lifecycle listener; the activity argument is used in the debug log
        // alone.
        LayoutLifecycleListener lifecycleListener = this.lifecycleListener;
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }
        if (DEBUG) {
            AdLog.e(tag, "onStart isHotStart: " + isHotStart + " in " + activity.getClass().getSimpleName());
        }
    }

    /**
     * 隐藏时暂停，可见且已开始展示时上报曝光
     */
    @MtbAPI
    public void pause() {
        String tag = this.tag;
        boolean debug = DEBUG;
        if (debug) {
            AdLog.e(tag, "pause(), " + getAdInfo());
        }
        // Auto refresh is stopped and the paused flag set before the pause callback, so a callback
        // that checks state sees the layout paused.
        stopAutoRefresh();
        isPaused = true;
        if (pauseCallback != null) {
            pauseCallback.onPause();
        }
        if (debug) {
            AdLog.e(tag, "pause()," +
                    "getGlobalVisibleRect(new Rect()):" + getGlobalVisibleRect(new Rect()) + ",getVisibility():" + getVisibility());
        }
        // 1.判断视图visible性
        if (getGlobalVisibleRect(new Rect()) && getVisibility() == View.VISIBLE) {
            AdAgent adAgent = this.adAgent;
            if (debug) {
                AdLog.e(tag, "pause(),mDisplayStartTime:" + displayStartTime + ", " + "mAdAgent:" + (adAgent == null));
            }
            // 2.adAgent不能为空
            if (displayStartTime > 0 && adAgent != null) {
                if (AdAgent.DEBUG) {
                    AdLog.e(adAgent.tag, "logViewImpression() called");
                }
                if (adAgent.adBaseLayout != null) {
                    TrackerUtils.logViewImpression(adAgent.adLoadParams);
                }
                if (debug) {
                    AdLog.e(tag, "pause(),logViewImpressionClose invoked.");
                }
            }
        }
    }

    @MtbAPI
    public final void stop() {
        // Lifecycle onStop fires first, then refresh and animations stop and the agent's CPM state
        // is destroyed.
        LayoutLifecycleListener lifecycleListener = this.lifecycleListener;
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
        String tag = this.tag;
        if (DEBUG) {
            AdLog.e(tag, "stop, " + getAdInfo());
        }
        stopAutoRefresh();
        releaseAnimation();

        AdAgent adAgent = this.adAgent;
        if (adAgent != null) {
            adAgent.destroyCpm();
        }
        if (DEBUG) {
            AdLog.e(tag, "clear() called with " + ", " + getAdInfo());
        }
        // Drops the lock-screen views, handler and hide task so later setLockTextAdVisible calls
        // rebuild the handler and task.
        if (lockText != null) {
            lockText = null;
        }
        if (lockTitle != null) {
            lockTitle = null;
        }
        if (lockHandler != null) {
            lockHandler = null;
        }
        if (lockTextHideTask != null) {
            lockTextHideTask = null;
        }
        isHotStart = false;
    }

    @MtbAPI
    public final void setMtbDefaultCallback(final MtbDefaultCallback defaultCallback) {
        // Always wraps, even a null callback, so defaultCallback is non-null after this call.
        this.defaultCallback = new AdLayoutCallback(defaultCallback, this);
    }

    public final void notifyLoadSuccess() {
        if (DEBUG) {
            AdLog.e(tag, "notifyLoadAdSuccess() called, " + getAdInfo());
        }
        // Order is load listener, then reward load callback, then the refresh callback; any of
        // them may be null except the refresh callback, which is still checked.
        AdLoadCallback loadListener = this.loadListener;
        if (loadListener != null) {
            loadListener.onLoadSuccess();
        }
        FullInterstitialLoadCallback rewardLoadCallback = this.rewardLoadCallback;
        if (rewardLoadCallback != null) {
            rewardLoadCallback.onLoadSuccess();
        }
        if (refreshCallback != null) {
            refreshCallback.onAdCpmLoadSucc();
        }
    }

    public final void notifyLoadFailure(int errorCode, String errorMsg, boolean callRefreshFail) {
        String tag = this.tag;

        if (DEBUG) {
            StringBuilder sbLog = new StringBuilder();
            sbLog.append("notifyLoadAdFailure() called with: errorCode = [").append(errorCode);
            sbLog.append("], msg = [").append(errorMsg).append("]");
            sbLog.append(", ");
            sbLog.append(getAdInfo());
            AdLog.e(tag, sbLog.toString());
        }
        AdLoadCallback loadListener = this.loadListener;
        if (loadListener != null) {
            loadListener.onLoadFailure(errorCode, errorMsg);
        }
        FullInterstitialLoadCallback rewardLoadCallback = this.rewardLoadCallback;
        if (AdLog.DEBUG) {
            AdLog.e("MtbFullInterstitialErrorListenerHelper",
                    "onLoadFailure() called with: mRewardAdLoadCallback = [" + rewardLoadCallback
                            + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
        }
        if (rewardLoadCallback != null) {
            rewardLoadCallback.onLoadFailure(errorCode, errorMsg);
        }
        if (DEBUG) {
            AdLog.e(tag, "notifyLoadAdFailure()"
                    + ", callRefreshFail = " + callRefreshFail
                    + ", mRefreshCallback = " + refreshCallback);
        }
        // Only callers passing true reach refreshFail; the load and reward callbacks are told of
        // every failure.
        if (callRefreshFail) {
            if (refreshCallback != null) {
                refreshCallback.refreshFail();
            }
        }
    }

    @MtbAPI
    public final void onRelayout() {
        String tag = this.tag;
        if (DEBUG) {
            AdLog.e(tag, "onRelayout, " + getAdInfo());
        }
        // One-shot: the callback runs once and is nulled, so a second onRelayout does nothing
        // until setMtbRelayoutCallback is called again.
        if (relayoutCallback != null) {
            if (DEBUG) {
                AdLog.e(tag, "onRelayout mtbRelayoutCallback != null");
            }
            relayoutCallback.onRelayout();
            relayoutCallback = null;
        }
    }

    public Handler getAnimationHandler() {
        // Lazily creates one main-looper handler and returns the same instance on later calls.
        if (animationHandler == null) {
            animationHandler = new Handler(Looper.getMainLooper());
            return animationHandler;
        }
        return animationHandler;
    }

    @MtbAPI
    public final void showFullInterstitialAd(Activity activity, FullInterstitialShowCallback callback) {
        String tag = this.tag;
        boolean debug = DEBUG;
        if (debug) {
            AdLog.e(tag, "showFullInterstitialAd() called with: activity = [" + activity + "], callback = ["
                    + callback + "]");
        }
        // The callback must be non-null, since it receives -1006 when there are no load params;
        // otherwise the interstitial manager shows the ad for the params' position id.
        SyncLoadParams syncLoadParams = getSyncLoadParams();
        if (debug) {
            AdLog.e(tag, "showFullInterstitialAd(), syncLoadParams = " + syncLoadParams);
        }
        if (syncLoadParams == null) {
            callback.onShowFailure(-1006, "syncLoadParams is null");
            return;
        }
        boolean interstitialDebug = FullInterstitialManager.DEBUG;
        FullInterstitialManager.Holder.INSTANCE.show(activity, syncLoadParams.getAdPositionId(), callback);
    }

    @MtbAPI
    public final void showRewardAd(Activity activity, RewardAdShowCallback callback) {
        boolean debug = DEBUG;
        if (debug) {
            AdLog.e(tag, "show() called with: activity = [" + activity + "], pageId = [], callback = [" + callback
                    + "]");
        }
        // A null activity fails with -1008 before anything else is read.
        if (activity == null) {
            if (debug) {
                AdLog.e(tag, "show() called with: activity is null");
            }
            callback.onShowFailure(-1008, "activity not valide, you can invoke ");
            return;
        }
        if (getSyncLoadParams() != null && !TextUtils.isEmpty("")) {
            getSyncLoadParams().setPageId("");
        }
        SyncLoadParams syncLoadParams = getSyncLoadParams();
        if (debug) {
            AdLog.e(tag, "showRewardAd(), syncLoadParams = " + syncLoadParams);
        }
        // Missing load params fail with -1006, the same code as in showFullInterstitialAd.
        if (syncLoadParams == null) {
            callback.onShowFailure(-1006, "syncLoadParams is null");
            return;
        }
        // A reserve ad whose position is configured as interstitial is shown through the
        // interstitial manager with a ReserveShowCallback wrapper; this early return skips the
        // cache clearing at the end.
        if (syncLoadParams.isReserveAd() && !TextUtils.isEmpty(syncLoadParams.getAdPositionId())) {
            boolean configDebug = DspConfigManager.DEBUG;
            if (DspConfigManager.Holder.INSTANCE.isInterstitialPosition(syncLoadParams.getAdPositionId())) {
                boolean interstitialDebug = FullInterstitialManager.DEBUG;
                FullInterstitialManager.Holder.INSTANCE.show(activity, syncLoadParams.getAdPositionId(),
                        new ReserveShowCallback(this, syncLoadParams, callback));
                return;
            }
        }
        boolean managerDebug = RewardVideoAdManager.DEBUG;
        RewardVideoAdManager manager = RewardVideoAdManager.Holder.INSTANCE;
        String adPositionId = syncLoadParams.getAdPositionId();
        ActivityParamsHolder paramsHolder = ActivityParamsHolder.Holder.INSTANCE;
        if (managerDebug) {
            AdLog.e("MtbRewardVideoAdManager",
                    "showRewardAd() called with: activity = [" + activity + "], adPositionId = [" + adPositionId
                            + "], callback = [" + callback + "]");
        }
        RewardVideoCache videoCache;
        // The reward cache is looked up by the params' position id; a missing entry sends control
        // to the DSP schedule branch below.
        if (manager.videoCaches.containsKey(adPositionId)) {
            videoCache = manager.videoCaches.get(adPositionId);
        } else {
            videoCache = null;
        }
        if (managerDebug) {
            AdLog.e("MtbRewardVideoAdManager",
                    "showRewardAd() called with: activity = [" + activity + "], adPositionId = [" + adPositionId
                            + "], videoCache = [" + videoCache + "]");
        }
        SyncLoadParams cacheLoadParams;
        AdDataBean cacheAdDataBean;
        // A cache entry counts only when it has both load params and an ad data bean.
        if (videoCache != null && (cacheLoadParams = videoCache.loadParams) != null
                && (cacheAdDataBean = videoCache.adDataBean) != null) {
            if (cacheLoadParams != null && cacheAdDataBean != null) {
                // The caller's callback is parked on the manager so later branches and screens can
                // report through it.
                manager.showCallback = callback;
                // One specific DSP name takes the H5 reserve path, which also needs reserve
                // enabled and a non-empty link URL, otherwise it fails with -1003.
                if (cacheLoadParams != null && "ukamobi".equals(cacheLoadParams.getDspName())) {
                    String linkUrl = H5ReserveHelper.getReserveLinkUrl(videoCache.loadParams);
                    if (H5ReserveHelper.isReserveEnabled(videoCache.loadParams) && !TextUtils.isEmpty(linkUrl)) {
                        SyncLoadParams reserveParams = videoCache.loadParams;
                        boolean reserveDebug = H5ReserveHelper.DEBUG;
                        if (reserveDebug) {
                            AdLog.e("H5ReserveHelper",
                                    "showReserveAd(): activity = " + activity + ", mAdLoadParams = " + reserveParams);
                        }
                        try {
                            // Parameters travel in a bundle on ActivityParamsHolder, not as intent
                            // extras, so the started activity receives no extras from this intent.
                            if (ActivityStateUtils.isValid(activity) && !TextUtils.isEmpty(linkUrl)) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("startup_ad_params", reserveParams);
                                bundle.putSerializable("h5_reserve_link_url", linkUrl);
                                paramsHolder.h5ReserveBundle = bundle;
                                activity.startActivity(new Intent(activity, H5ReserveActivity.class));
                            } else {
                                if (reserveDebug) {
                                    AdLog.e("H5ReserveHelper", "onContextInvalid()  ");
                                }
                                // For an invalid activity the parked callback receives -1008 and
                                // is then cleared from the manager.
                                RewardAdShowCallback showCallback = manager.showCallback;
                                if (showCallback != null) {
                                    showCallback.onShowFailure(-1008, "activity not valide, you can invoke ");
                                }
                                manager.showCallback = null;
                            }
                        } catch (Throwable e) {
                            if (H5ReserveHelper.DEBUG) {
                                AdLog.i("H5ReserveHelper", "showReserveAd Err", e);
                            }
                        }
                    } else {
                        callback.onShowFailure(-1003, "h5\u515c\u5e95\u7f13\u5b58\u5f02\u5e38");
                    }
                } else if (RenderInfoBean.TemplateConstants.isHwFBReward(videoCache.adDataBean)) {
                    // This template branch marks the params as shown by this SDK, shows the reward
                    // directly with the caller's callback and clears the parked callback.
                    SyncLoadParams hwLoadParams = videoCache.loadParams;
                    if (hwLoadParams != null) {
                        hwLoadParams.setIsShowRewardByMt(true);
                    }
                    new HwFBRewardAd(videoCache.adDataBean, hwLoadParams, null).showReward(activity, callback);
                    manager.showCallback = null;
                } else {
                    // Default branch: params and ad data go into a bundle under fixed keys on
                    // ActivityParamsHolder, and the reward video activity starts; the parked
                    // callback stays set.
                    Intent intent = new Intent(activity, MeituRewardVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SYNC_LOAD_PARAMS", videoCache.loadParams);
                    bundle.putSerializable("AD_DATA_BEAN", videoCache.adDataBean);
                    paramsHolder.rewardVideoBundle = bundle;
                    activity.startActivity(intent);
                }
            } else {
                callback.onShowFailure(-1003, "\u672a\u52a0\u8f7d\u5e7f\u544a");
            }
        } else {
            // Without a usable cache, the position's DSP schedule executable shows the ad; a
            // missing schedule or executable fails with -1003.
            DspScheduleInfo.DspSchedule schedule = manager.dspSchedules.get(adPositionId);
            if (schedule != null) {
                IExecutable executable = schedule.getExecutable();
                if (executable != null) {
                    executable.showRewardAd(activity, callback);
                } else {
                    if (managerDebug) {
                        AdLog.e("MtbRewardVideoAdManager", "showRewardAd() called with: executable is null");
                    }
                    callback.onShowFailure(-1003, "\u672a\u52a0\u8f7d\u5e7f\u544a");
                }
            } else {
                callback.onShowFailure(-1003, "\u672a\u52a0\u8f7d\u5e7f\u544a");
            }
        }
        // Runs on every path past the interstitial early return, failures included, so each cached
        // reward ad can be shown at most once.
        manager.clearAdCache(adPositionId);
    }

    public void setLockText(View lockText) {
        this.lockText = lockText;
    }

    public void setLockTitle(View lockTitle) {
        this.lockTitle = lockTitle;
    }

    /**
     * 锁屏文字广告是否可见
     * @param visible
     */
    @MtbAPI
    public void setLockTextAdVisible(boolean visible) {
        if (DEBUG) {
            AdLog.e(tag, "setLockTextAdVisible() called with visible = [" + visible + "]" + " mLockTitle = [" + lockTitle
                    + "] mLockText = [" + lockText + "]");
        }
        // Any pending hide is cancelled first, so each call with true restarts the timer; for
        // example, true at 0 s and again at 5 s hides at 15 s.
        if (lockHandler != null) {
            if (lockTextHideTask != null) {
                lockHandler.removeCallbacks(lockTextHideTask);
            }
        }
        if (lockTitle != null) {
            // false uses GONE, so the hidden lock views give up their layout space.
            lockTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (lockText != null) {
            lockText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        //延时10s后执行 lockTextHideTask
        if (visible) {
            if (lockHandler == null) {
                lockHandler = new Handler(Looper.getMainLooper());
            }
            if (lockTextHideTask == null) {
                lockTextHideTask = new LockTextHideTask(this);
            }
            // 10000 ms: shown lock text is hidden by the task 10 seconds after the latest call
            // with true.
            lockHandler.postDelayed(lockTextHideTask, 10000L);
        }
    }

    @MtbAPI
    public void setAdClickListener(MtbAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public MtbAdClickListener getMtbAdClickListener() {
        return adClickListener;
    }

    public MtbCloseCallback getMtbCloseCallback() {
        return closeCallback;
    }

    public void setVipClickListener(VipClickListener listener) {
        this.vipClickListener = listener;
    }

    public VipClickListener getVipClickListener() {
        return vipClickListener;
    }

    public MtbVideoProgressCallback getVideoProgressCallback() {
        // Returns null in every case; no video progress callback is kept here.
        return null;
    }

    public MtbCustomCallback getMtbCustomCallback() {
        return customCallback;
    }

    /**
     * 设置广告动画事件回调。
     */
    @MtbAPI
    public void setCustomCallback(MtbCustomCallback customCallback) {
        this.customCallback = customCallback;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    /**
     * 广告最大高度
     */
    @MtbAPI
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    @MtbAPI
    public void setIsDfpIconShowAdLogo(boolean isDfpIconShowAdLogo) {
        this.isDfpIconShowAdLogo = isDfpIconShowAdLogo;
    }

    public void setAdJson(String adJson) {
        // Forwards directly to the agent; destroy() uses the same call with an empty string.
        adAgent.setAdJson(adJson);
    }

    public MtbExtendParamsCallback getMtbExtendParamsCallback() {
        return extendParamsCallback;
    }

    public void setExtendParamsCallback(MtbExtendParamsCallback extendParamsCallback) {
        this.extendParamsCallback = extendParamsCallback;
    }

    public void setMtbBigBoardAdInterceptCallback(MtbBigBoardAdInterceptCallback callback) {
        this.bigBoardAdInterceptCallback = callback;
    }

    public MtbBigBoardAdInterceptCallback getMtbBigBoardAdInterceptCallback() {
        return bigBoardAdInterceptCallback;
    }

    public MtbClickCallback getClickCallback() {
        return clickCallback;
    }

    public void setMtbRelayoutCallback(MtbRelayoutCallback relayoutCallback) {
        this.relayoutCallback = relayoutCallback;
    }

    /**
     * 获取oneshot图片的Bitmap
     * @return bitmap, 未获取到时为null
     */
    public Bitmap getOneshotPicBitmap() {
        if (DEBUG) {
            AdLog.e(tag, "getOneshotPicBitmap() called mOneshotPicBitmap:" + oneshotPicBitmap);
        }
        return oneshotPicBitmap;
    }

    public void setFoldChange(boolean foldChange) {
        this.foldChange = foldChange;
    }

    public void setMtbFoldChangeCallback(MtbFoldChangeCallback mtbFoldChangeCallback) {
        // The callback is stored only when the fold status equals 2; otherwise the call leaves the
        // previous value in place.
        FoldHelper.getInstance();
        if (FoldHelper.getFoldStatus() == 2) {
            this.foldChangeCallback = mtbFoldChangeCallback;
        }
    }

    /**
     * 设置最近一次渲染是否失败
     * @param mIsRecentRenderFailed 最近一次渲染是否失败
     */
    public void setRecentRenderFailed(boolean mIsRecentRenderFailed) {
        if (DEBUG) {
            AdLog.e(tag, "setRecentRenderFailed isRecentRenderFailed\uff1a" + mIsRecentRenderFailed + ", " + getAdInfo());
        }
        // Writes straight onto the agent's flag; the layout keeps no copy.
        this.adAgent.recentRenderFailed = mIsRecentRenderFailed;
    }

    /**
     * Bridges global observer broadcasts to one layout; holding it weakly keeps a registered
     * observer from pinning a dropped view in memory.
     */
    public static final class LayoutObserver implements MtbObserver {
        /**
         * DSP names whose ads skip fold-change handling entirely.
         */
        public static final List<String> ownDspNames = Arrays.asList(
            "max", "topon", "admob", "adm", "dfp", "dfp_hk",
            "dfp_mo", "dfp_tw", "dfp_hw", "xiaomi");
        /**
         * DSP names that, on interstitial positions, get a close-web-pop broadcast instead of fold
         * handling.
         */
        public static final List<String> thirdPartyDspNames = Arrays.asList(
            "toutiao", "baidu", "gdt", "pangle");

        /**
         * 弱引用持有MtbBaseLayout，避免view发生内存泄漏
         */
        public final WeakReference<MtbBaseLayout> layoutRef;

        public LayoutObserver(MtbBaseLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public final void notifyAll(String action, Object[] args) {
            if (DEBUG) {
                AdLog.e("MtbBaseLayoutObserver", "MtbBaseLayout notifyAll action = ".concat(action));
            }
            MtbBaseLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            // 折叠屏配置变化
            if ("mtb.observer.on_fold_config_changed_action".equals(action)) {
                SyncLoadParams syncLoadParams = layout.getSyncLoadParams();
                String dspName = syncLoadParams == null ? "" : syncLoadParams.getDspName();
                if (DEBUG) {
                    AdLog.e("MtbBaseLayoutObserver", "MtbBaseLayout "
                            + "ON_FOLD_CONFIG_CHANGED_ACTION dspName = " + dspName + ", "
                            + getLayoutAdInfo(layout));
                }
                // 列表中的 DSP 不走回调
                if (ownDspNames.contains(dspName)) {
                    return;
                }
                String adPositionId = syncLoadParams == null ? "" : syncLoadParams.getAdPositionId();
                if (DEBUG) {
                    AdLog.e("MtbBaseLayoutObserver", "MtbBaseLayout "
                            + "ON_FOLD_CONFIG_CHANGED_ACTION adPositionId = " + adPositionId + ", "
                            + getLayoutAdInfo(layout));
                }
                boolean configDebug = DspConfigManager.DEBUG;
                DspConfigManager instance = DspConfigManager.Holder.INSTANCE;
                if (instance.isFixedPosition(adPositionId) || AdPositionUtils.isSpecialPosition(adPositionId)
                        || AdCoreManager.isPreloadPosition(adPositionId)) {
                    if (DEBUG) {
                        AdLog.d("MtbBaseLayoutObserver", "MtbBaseLayout "
                                + "ON_FOLD_CONFIG_CHANGED_ACTION skip1, "
                                + "adPositionId = " + adPositionId + ", "
                                + getLayoutAdInfo(layout));
                    }
                    return;
                }
                // Both the DSP name and an interstitial position must match before the
                // close-web-pop broadcast is sent.
                if (thirdPartyDspNames.contains(dspName) && instance.isInterstitialPosition(adPositionId)) {
                    if (DEBUG) {
                        AdLog.d("MtbBaseLayoutObserver", "MtbBaseLayout "
                                + "ON_FOLD_CONFIG_CHANGED_ACTION skip2, "
                                + "adPositionId = " + adPositionId + ", "
                                + getLayoutAdInfo(layout));
                    }
                    boolean observerEnabled = ObserverManager.DEBUG;
                    // 关闭网页气泡
                    ObserverManager.Holder.INSTANCE.notifyObservers("mtb.observer.close_web_pop_action");
                    return;
                }
                // The fold task is posted to the main thread with this observer and the layout;
                // with no fold callback set, nothing happens beyond a debug log.
                if (layout.foldChangeCallback != null) {
                    ResourceStringUtils.runOnMainThread(new FoldChangeTask(this, layout));
                } else {
                    if (DEBUG) {
                        AdLog.d("MtbBaseLayoutObserver", "MtbBaseLayout "
                                + "ON_FOLD_CONFIG_CHANGED_ACTION skip3, "
                                + "adPositionId = " + adPositionId + ", "
                                + getLayoutAdInfo(layout));
                    }
                }
            }
        }
    }
}
