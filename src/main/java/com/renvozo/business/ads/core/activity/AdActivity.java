/*
 * Shows a startup ad full-screen, then leaves by starting a default activity class or by simply
 * finishing. onCreate reads the load params and ad data from extraBundle and chooses one display
 * path: a fully loaded ad, a live CPM session or a cached CPM session; if none fits, rendering is
 * treated as failed. Leaving is driven by JumpTask posted on mainHandler: the countdown posts it
 * with a delay, while skip, finish and render failure repost it at once, and a video ad may
 * instead wait for playback to complete. ActivityObserver lets other code post slide jumps, report
 * render failures, switch to cycle mode or finish directly. Shake or twist sensors open a deep
 * link, and the lifecycle methods clear timers, sensors, the observer and the shared manager
 * references.
 */
package com.renvozo.business.ads.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import analytics.ClickReporter;
import urlutil.UrlUtils;

import cache.StartupCache;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.MtbDataManager;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.StartupAdManager;
import com.renvozo.business.ads.core.agent.AdAgent;
import com.renvozo.business.ads.core.agent.AsyncLoadTask;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbSkipFinishCallback;
import com.renvozo.business.ads.core.callback.MtbStartAdLifecycleCallback;
import com.renvozo.business.ads.core.cpm.CpmAdSession;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheManager;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.utils.ActivityStackHelper;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.utils.SensorManagerHelper;
import com.renvozo.business.ads.core.utils.ShakeDetectListener;
import com.renvozo.business.ads.core.utils.ShakeUtils;
import com.renvozo.business.ads.core.utils.TwistListener;
import com.renvozo.business.ads.core.view.CountDownCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.DebugUtils;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.mtplayer.widget.MTVideoView;
import com.renvozo.myxj.beauty_new.fragment.VipClickListener;

import immersive.ImmersiveHelper;

import dsp.DspAgent;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import leakdata.LeakConstans;
import leakdata.LeakRecord;

import observer.ActionObserver;
import observer.ObserverManager;

import prefs.SpUtils;

import slide.PendingJumpTask;

import splash.PageClearManager;
import splash.SplashCallbackHolder;

import startup.StartupState;

import util.MapUtils;

/**
 * 负责展示开屏广告
 */
public final class AdActivity extends BaseActivity {

    private static final String TAG = "AdActivityTAG";
    /**
     * Every log call and LeakRecord block in this class and its nested types is gated on this
     * flag, so none of them run when it is false.
     */
    public static final boolean DEBUG = AdLog.DEBUG;
    /**
     * 保存当前开机广告是否处于原生动态模式
     */
    public boolean cycleStep2 = false;
    /**
     * 是否是冷启动的
     */
    public boolean coldStartup;
    /**
     * 默认跳转的class
     */
    public Class defJumpClass;
    /**
     * 底层视频布局
     */
    public VideoBaseLayout videoLayout;
    /**
     * All jump tasks run on this main-thread handler. removeCallbacks matches by Runnable
     * instance, so the jumpTask field must always hold the instance that is actually posted.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The initial task has autoComplete true, which marks the countdown ending on its own. Tasks
     * built by scheduleJump pass false and are handled as a skip.
     */
    public JumpTask jumpTask = new JumpTask(AdActivity.this, true);
    /**
     * Registered in onCreate and again when onStart or onResume returns from a pause. Unregistered
     * in onPause and onDestroy.
     */
    public final ActivityObserver actionObserver = new ActivityObserver(this);
    /**
     * One reusable instance. Each slide action overwrites its fields after removing any earlier
     * posting, so at most one pending slide jump is queued.
     */
    public final PendingJumpTask pendingJumpTask = new PendingJumpTask();
    /**
     * Comes from the "startup_ad_params" extra and may be null, so most uses check it first.
     */
    public SyncLoadParams syncLoadParams;
    public AdDataBean adData;
    /**
     * Ensures logVideoPlay runs at most once, on the first onStop.
     */
    public boolean videoPlayLogged;
    /**
     * Set in onPause. When onStart or onResume later sees it true, the activity leaves instead of
     * resuming the ad. It also blocks shake handling and new slide jumps.
     */
    public boolean paused;
    /**
     * Registered on the video layout and stored in StartupAdManager.countDownCallback for the life
     * of the activity.
     */
    public final CountDownCallback splashCallback = new CountDownCallback() {
        @Override
        public void onRenderSuccess(long startupCountMills) {
            // Removing first restarts the delay from the moment of render instead of letting two
            // postings run. With startupCountMills 5000, the task runs 5 seconds after render
            // success.
            mainHandler.removeCallbacks(jumpTask);
            if (DEBUG) {
                AdLog.i(TAG, "[CountDown3][onRenderSuccess] startupCountMills:" + startupCountMills, syncLoadParams);
            }
            mainHandler.postDelayed(jumpTask, startupCountMills);
        }

        @Override
        public void finish() {
            if (DEBUG) {
                AdLog.d(TAG, "deep_link click finish() called", syncLoadParams);
            }
            // Does not close the page directly. It posts a fresh non-auto task, so leaving still
            // goes through internalJump with isSkip true.
            scheduleJump();
        }
    };
    /**
     * 摇一摇检测类
     */
    public SensorManagerHelper rotationDetector;
    /**
     * The same callback instance is passed to every display path in onCreate.
     */
    public final SplashDisplayCallback displayCallback = new SplashDisplayCallback(this);

    /**
     * 判断是否应该显示默认页面
     *
     * @return 是否应该显示默认页面
     */
    public final boolean canJumpToDefClass() {
        // True only on a cold start with a loaded default class, a valid activity, and either this
        // being the task root or ActivityStackHelper reporting no other activity. On a warm start
        // the caller only finishes, which returns to the page underneath.
        boolean isTaskRoot = isTaskRoot();
        if (DEBUG) {
            AdLog.i(TAG, "isColdStartup:" + coldStartup + ",isTaskRoot():" + isTaskRoot + ",DefJumpClassName:" + defJumpClass, syncLoadParams);
        }
        return coldStartup && (defJumpClass != null) && ((isTaskRoot || !ActivityStackHelper.hasActivityInStack()) && ResourceStringUtils.isActivityValid(AdActivity.this));
    }

    /**
     * 跳转（默认首页、接下来的页面）
     */
    public final void jumpDirectly() {
        if (DEBUG) {
            AdLog.i(TAG, "AdActivity jumpDirectly, 接着startActivity，最后finish", syncLoadParams);
        }
        // Unlike internalJump, this path skips the canSplashOverNormally check and applies no fade
        // animation.
        if (canJumpToDefClass()) {
            if (DEBUG) {
                AdLog.i(TAG, "AdActivity jumpDirectly, allowDefJump, startActivity", syncLoadParams);
            }
            final Intent intent = new Intent(AdActivity.this, defJumpClass);
            startActivity(intent);
        }
        finish();
        // The showing flag is cleared only after finish has been requested.
        StartupAdManager.Holder.INSTANCE.setShowing(false);
    }

    /**
     * 重新投递跳转任务
     */
    public final void scheduleJump() {
        mainHandler.removeCallbacks(jumpTask);
        // The field is reassigned while posting, so later removeCallbacks calls in onPause,
        // onDestroy and the observer target this newest task.
        mainHandler.post(jumpTask = new JumpTask(AdActivity.this, false));
    }

    @Override
    public final void finish() {
        if (DEBUG) {
            AdLog.d(TAG, "finish() called", syncLoadParams);
        }
        super.finish();
        // Applied after every finish call to request no exit animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Holds the activity weakly, so a queued task does not keep a destroyed activity alive.
     * autoComplete tells a natural countdown end apart from a skip.
     */
    public static final class JumpTask implements Runnable {

        public final WeakReference<AdActivity> activityRef;
        public final boolean autoComplete;

        public JumpTask(AdActivity activity, boolean autoComplete) {
            this.activityRef = new WeakReference<>(activity);
            this.autoComplete = autoComplete;
        }

        /**
         * 跳转到新页面
         */
        public static void internalJump(AdActivity activity, boolean isSkip) {
            boolean couldFinishSplashNormally;
            StartupAdManager adCore = StartupAdManager.Holder.INSTANCE;
            SplashCallbackHolder callbackHolder;
            // The splash callback, when present, can veto a normal finish. With no manager, holder
            // or callback, the finish is allowed.
            if (adCore != null && (callbackHolder = adCore.callbackHolder) != null && callbackHolder.getCallback() != null) {
                couldFinishSplashNormally = callbackHolder.getCallback().canSplashOverNormally();
            } else {
                couldFinishSplashNormally = true;
            }
            if (DEBUG) {
                AdLog.i(TAG, "[CountDown3]internalJump couldFinishSplashNormal = " + couldFinishSplashNormally + ", isSkip = " + isSkip, activity.syncLoadParams);
            }
            // A veto blocks only non-skip jumps. Example: canSplashOverNormally false with isSkip
            // false returns here and the ad stays up, while isSkip true continues and leaves.
            if (!couldFinishSplashNormally && !isSkip) {
                if (DEBUG) {
                    AdLog.i(TAG, "[CountDown3]couldFinishSplashNormal false", activity.syncLoadParams);
                }
                return;
            }
            // The default class is started only when canJumpToDefClass allows it. Otherwise the
            // activity just finishes below.
            if (activity.canJumpToDefClass()) {
                if (DEBUG) {
                    AdLog.i(TAG, "[CountDown3]AdActivity JumpTask run, jumpToDefClassPage : " + activity.coldStartup, activity.syncLoadParams);
                }
                if (DEBUG) {
                    LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), adCore.adPositionId, "show_startup_end", AdCoreManager.getApplication().getString(R.string.mtb_show_startup_end)));
                }
                Intent intent = new Intent(activity, activity.defJumpClass);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
            if (DEBUG) {
                AdLog.i(TAG, "[CountDown3]AdActivity JumpTask 准备调 finish", activity.syncLoadParams);
            }
            // Reached on every path not vetoed above, so the activity always finishes and the
            // showing flag is cleared.
            activity.finish();
            adCore.setShowing(false);
        }

        @Override
        public void run() {
            if (DEBUG) {
                AdLog.v(TAG, "[CountDown3]AdActivity JumpTask run , autoComplete = " + autoComplete);
            }
            // The activity may already be gone when a delayed task fires.
            final AdActivity host = activityRef.get();
            if (host == null) {
                return;
            }
            // Null when there is no layout or no player view, for example for a non-video ad,
            // which sends control to the plain jump in the else branch.
            final PlayerBaseView playerView = host.videoLayout == null ? null : host.videoLayout.getMtbPlayerView();
            if (DEBUG) {
                AdLog.d(TAG, "AdActivity JumpTask run , mtbPlayerView = " + playerView, host.syncLoadParams);
            }

            // Only a countdown-end task for a video ad with params waits for playback, and only
            // when AdIdxBean.isHotshot and isMtxxTopView both reject the index bean. All other
            // cases fall through to the else branch.
            if (autoComplete && playerView != null && host.syncLoadParams != null
                    && !AdIdxBean.isHotshot(host.syncLoadParams.getAdIdxBean()) && !AdIdxBean.isMtxxTopView(host.syncLoadParams.getAdIdxBean())) {
                if (host.syncLoadParams.isPlayWhileDownload()) {
                    // 边下边播的开屏倒计时结束就跳转吧
                    internalJump(host, true);
                    return;
                }
                // A started player defers the jump to its life listener, so a video that outlasts
                // the countdown plays to the end before the page closes.
                if (playerView.isPlayerStarted()) {
                    playerView.setMediaPlayerLifeListener(new VideoBaseLayout.MediaPlayerLifeListener() {
                        @Override
                        public void destroy(MTVideoView mediaPlayer) {
                        }

                        @Override
                        public void create(MTVideoView mediaPlayer) {
                            if (DEBUG) {
                                AdLog.d(TAG, "AdActivity mediaPlayerLifeListener create() call , isCompleted = " + playerView.isCompleted(), host.syncLoadParams);
                            }
                            // Jumps from create only when playback has already completed, which
                            // covers completion that happened before this listener was set.
                            if (playerView.isCompleted()) {
                                internalJump(host, false);
                            }
                        }

                        @Override
                        public void info(MTVideoView mtPlayer, int what, int extra) {
                        }

                        @Override
                        public void complete() {
                            if (DEBUG) {
                                AdLog.d(TAG, "AdActivity mediaPlayerLifeListener complete() call", host.syncLoadParams);
                            }
                            // 原生动态模版的开屏倒计时 二次判断如果是cycle2的话直接return
                            if (host.cycleStep2) {
                                if (DEBUG) AdLog.w(TAG, "AdActivity mediaPlayerLifeListener " + "complete() call isCycleStep2", host.syncLoadParams);
                                return;
                            }
                            internalJump(host, false);
                        }

                    });
                } else {
                    // 视频没有开始播放就把页面关闭吧
                    internalJump(host, false);
                }
            } else {
                if (DEBUG) {
                    AdLog.d(TAG, "AdActivity skip call", host.syncLoadParams);
                }

                // isSkip is the inverse of autoComplete: a countdown-end task may be vetoed by the
                // splash callback, while a scheduled skip task always leaves.
                internalJump(host, !autoComplete);
            }
        }
    }

    @Override
    public final void initView() {
        videoLayout = new VideoBaseLayout(this);
        videoLayout.setBackgroundColor(Color.WHITE);
        // The skip/finish callback holds the activity weakly and reschedules the jump when the
        // layout reports a skip.
        videoLayout.setSkipFinishCallback(new SkipFinishListener(this));
    }

    @Override
    public final void initData() {
        // 是否是冷启动直接打开的，
        coldStartup = extraBundle.getBoolean("bundle_cold_start_up");
        if (DEBUG) {
            AdLog.w(TAG, "getIntentData 从client中获取是否是冷启动， isColdStartup : " + coldStartup, syncLoadParams);
        }
        // 默认启动的Activity name
        String defJumpClassName = SpUtils.getString("sp_default_table", "def_startup_class_name", "");
        if (!TextUtils.isEmpty(defJumpClassName)) {
            try {
                // If the class cannot be loaded, the exception is only logged and defJumpClass
                // keeps its previous value. Because onNewIntent calls initData again, both fields
                // are refreshed from the new extras.
                defJumpClass = Class.forName(defJumpClassName);
            } catch (ClassNotFoundException e) {
                AdLog.printStackTrace(e);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (DEBUG) {
            AdLog.d(TAG, "onBackPressed:" + coldStartup, syncLoadParams);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to request no enter animation for this page.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), StartupAdManager.Holder.INSTANCE.adPositionId, "enter_ad_activity", AdCoreManager.getApplication().getString(R.string.mtb_enter_ad_activity)));
        }

        if (DEBUG) {
            AdLog.w(TAG, "AdActivity onCreate 是否是冷启动 : " + coldStartup, syncLoadParams);
        }

        if (AdCoreManager.DEBUG) {
            AdLog.e("MtbGlobalAdConfig", "getMtBrowser isMtBrowser false");
        }

        DebugUtils.setupWindow(getWindow());
        ImmersiveHelper.apply(this);


        //1.设置容器
        setContentView(videoLayout);
        //2.设置广告agent
        videoLayout.setDspAgent(new EmptyDspAgent());
        // Uses the DSP name from syncLoadParams when present, otherwise the default name supplied
        // by the layout, and reports the click to the manager.
        videoLayout.clickCallback = new MtbClickCallback() {
            @Override
            public void onAdClick(String adPositionId, String defDspName, String adIdeaId) {
                String dsp = syncLoadParams != null ? syncLoadParams.getDspName() : defDspName;
                if (DEBUG) {
                    AdLog.i(TAG, "AdActivity onAdClick() will invoke callSplashFlowADClicked, dspName = " + defDspName + " , dsp_Name = " + dsp + ", mSyncLoadParams.getAdIdeaId() = " + (syncLoadParams == null ? null : syncLoadParams.getAdIdeaId()), syncLoadParams);
                }
                StartupAdManager.Holder.INSTANCE.callSplashFlowADClicked(dsp, adIdeaId, false);
            }
        };
        //3.注册观察者
        ObserverManager.Holder.INSTANCE.register(actionObserver);
        // A non-empty DSP name with no full ad data selects the live CPM path below.
        final String dspName = extraBundle.getString("startup_dsp_name");
        syncLoadParams = (SyncLoadParams) extraBundle
                .getSerializable("startup_ad_params");
        adData = (AdDataBean) extraBundle
                .getSerializable("startup_ad_data");
        if (DEBUG) {
            AdLog.d(TAG, "adDataBean = " + adData, syncLoadParams);
        }

        PageClearManager pageClearManager = PageClearManager.Holder.INSTANCE;
        if (PageClearManager.DEBUG) {
            AdLog.e("MtbPageClearManager", "setAdActivity adActivity = " + this);
        }
        // Held softly by PageClearManager. onDestroy clears and nulls this reference.
        pageClearManager.adActivityRef = new SoftReference<>(this);
        final StartupAdManager adCore = StartupAdManager.Holder.INSTANCE;
        String adPositionId = adCore.adPositionId;
        // The manager holds the countdown callback and the activity strongly until onDestroy sets
        // both fields back to null.
        adCore.countDownCallback = splashCallback;
        adCore.adActivity = this;

        // A warm start records the splash timer and turns off prefetch for the rest of startup.
        if (!coldStartup) {
            MtbDataManager.SplashTimer.record(true);
            if (AsyncLoadTask.DEBUG) {
                AdLog.e("AsyncLoadTask", "notAllowPrefetch() called");
            }
            StartupState.allowPrefetch = false;
        }

        // 4.展示
        if (syncLoadParams != null && adData != null) {
            // The countdown callback is registered before display, so a render success can post
            // the timed jump.
            videoLayout.registerCountDownCallback(splashCallback);
            videoLayout.display2(syncLoadParams, adData, displayCallback);
            // Sensor detection is set up only for shake, cycle-shake or twist templates. Any other
            // ad data registers no sensor.
            if (RenderInfoBean.TemplateConstants.isShakeSplash(adData)
                    || RenderInfoBean.TemplateConstants.isCycleSplashShakeTemplate(adData)
                    || ElementsBean.hasTwistElement(adData)) {

                if (DEBUG) {
                    AdLog.d(TAG, "isDynamicSplashGravitySensorJump delayTime:" + adData.render_info.getVideo_appear_tips_time(), syncLoadParams);
                }
                // 注册摇一摇监听
                if (DEBUG) {
                    AdLog.i(TAG, "AdActivity registerRotationAngleDetect()", syncLoadParams);
                }
                // Created lazily here, and set back to null by unregisterRotationDetect.
                if (rotationDetector == null) {
                    rotationDetector = new SensorManagerHelper(this);
                }
                // A twist element wins over the shake templates and uses the gyroscope with
                // TwistListener, which calls onRotationAngleDetected.
                if (ElementsBean.hasTwistElement(adData)) {
                    if (DEBUG) {
                        AdLog.i(TAG, "AdActivity registerRotationAngleDetect() hasTwistElement", syncLoadParams);
                    }
                    rotationDetector.listener = new TwistListener(videoLayout, adData, this::onRotationAngleDetected);
                    rotationDetector.sensorType = Sensor.TYPE_GYROSCOPE;
                } else if (RenderInfoBean.TemplateConstants.isShakeSplash(adData) || RenderInfoBean.TemplateConstants.isCycleSplashShakeTemplate(adData)) {
                    if (DEBUG) {
                        AdLog.i(TAG, "AdActivity registerRotationAngleDetect() isShakeSplash", syncLoadParams);
                    }
                    ShakeDetectListener listener = new ShakeDetectListener(AdActivity.this, adData);
                    // Shake uses the plain accelerometer when the render info asks for it,
                    // otherwise linear acceleration, which excludes gravity.
                    final int sensorType = RenderInfoBean.isTYPE_ACCELEROMETER(adData) ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_LINEAR_ACCELERATION;
                    rotationDetector.listener = listener;
                    rotationDetector.sensorType = sensorType;
                }
                // Starts listening with the sampling period taken from the ad's render
                // configuration.
                rotationDetector.register(RenderInfoBean.getSamplePeroidConf(adData));
            }
        } else if (syncLoadParams != null && !TextUtils.isEmpty(dspName)) {
            videoLayout.registerCountDownCallback(splashCallback);
            CpmManager cpmManager = CpmManager.Holder.INSTANCE;
            // A live CPM session stored for this position by earlier loading. Null means nothing
            // to show and leads to render failure.
            CpmAdSession cpmAgent = cpmManager.getAgent(adPositionId);
            if (DEBUG) {
                AdLog.d(TAG, "[CPMTest] AdActivity onCreate() cpmAgent : " + cpmAgent + ", dspName = " + dspName, syncLoadParams);
            }
            if (cpmAgent != null) {
                MtbBaseLayout layout = videoLayout;
                if (MtbBaseLayout.DEBUG) {
                    AdLog.e(layout.tag, "display() called with: adLoadParams = [" + syncLoadParams + "], cpmAgent = [" + cpmAgent + "], dspName = [" + dspName + "], splashDisplayCallback = [" + displayCallback + "]");
                }
                // Without an ad agent on the layout, failure is reported through displayCallback
                // instead.
                AdAgent adAgent = layout.adAgent;
                if (adAgent != null) {
                    adAgent.displayCpmAd(syncLoadParams, cpmAgent, dspName, displayCallback);
                } else if (displayCallback != null) {
                    displayCallback.onDisplayFailed();
                }
            } else {
                handleRenderFail();
            }
            // The session is removed whether display succeeded or not, so each session is used at
            // most once.
            cpmManager.removeAgent(adPositionId);

        } else {
            String cacheDspName = extraBundle.getString("startup_cache_dsp_name");
            if (DEBUG) {
                AdLog.d(TAG, "[AdActivity] onCreate(): cacheDsp = " + cacheDspName, syncLoadParams);
            }
            // The cache path needs cache splash enabled, params and a cache DSP name. Otherwise
            // rendering counts as failed.
            if (ImmersiveHelper.isCacheSplashEnabled() && syncLoadParams != null && !TextUtils.isEmpty(cacheDspName)) {
                // 尝试取缓存
                videoLayout.registerCountDownCallback(splashCallback);
                if (DEBUG) {
                    AdLog.d(TAG, "[CPMTest] AdActivity onCreate() adPositionId : " + adPositionId, syncLoadParams);
                }
                CpmCacheManager cacheManager = CpmCacheManager.Holder.INSTANCE;
                // Looks up the cached CPM agent for this position. A miss is handled as a render
                // failure.
                CpmCacheAgent cacheAgent = cacheManager.cacheAgents.get(adPositionId);
                if (cacheAgent != null) {
                    MtbBaseLayout layout = videoLayout;
                    if (MtbBaseLayout.DEBUG) {
                        AdLog.e(layout.tag, "display() called with: adLoadParams = [" + syncLoadParams + "], cpmCacheAgent = [" + cacheAgent + "], dspName = [" + cacheDspName + "], slsCallback = [" + displayCallback + "]");
                    }
                    AdAgent adAgent = layout.adAgent;
                    if (adAgent != null) {
                        adAgent.displayCacheCpmAd(syncLoadParams, cacheAgent, cacheDspName, displayCallback);
                    } else if (displayCallback != null) {
                        displayCallback.onDisplayFailed();
                    }
                } else {
                    if (DEBUG) {
                        AdLog.d(TAG, "[CPMTest] AdActivity onCreate() render failed!", syncLoadParams);
                    }
                    handleRenderFail();
                }
                // As on the live path, the cached agent is removed after one attempt.
                cacheManager.cacheAgents.remove(adPositionId);
            } else {
                if (DEBUG) {
                    AdLog.d(TAG, "[CPMTest] AdActivity onCreate() render failed!", syncLoadParams);
                }
                handleRenderFail();
            }
        }
        // Installed on every path, including after a render failure.
        videoLayout.setVipClickListener(new VipClickListener(this));

        if (DEBUG) {
            AdLog.v(TAG, "notifyStartAdCreate");
        }
        // The emptiness check runs outside the lock. Iteration over the shared static set happens
        // under the class lock.
        if (lifecycleCallbacks.isEmpty()) {
            return;
        }
        synchronized (AdActivity.class) {
            for (MtbStartAdLifecycleCallback callback: lifecycleCallbacks) {
                callback.onStartAdActivityCreate();
            }
        }
    }

    /**
     * Holds the activity weakly. onFinish reschedules the jump as a skip, and does nothing if the
     * activity has been collected.
     */
    public static final class SkipFinishListener implements MtbSkipFinishCallback {

        public final WeakReference<AdActivity> activityRef;

        public SkipFinishListener(AdActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            if (DEBUG) {
                AdLog.i(TAG, "AdActivity SkipFinishCallback onFinish， mAdActivityRef.get() : " + activityRef.get(), activityRef.get() != null ? activityRef.get().syncLoadParams : null);
            }
            if (activityRef.get() != null) {
                activityRef.get().scheduleJump();
            }
        }
    }

    /**
     * Unregistering first makes one detection fire at most once per registration. The pause and
     * destroy checks stop a landing page from opening over a hidden page.
     */
    public final void onRotationAngleDetected() {
        if (DEBUG) {
            AdLog.i(TAG, "AdActivity onRotationAngleDetected() called ", syncLoadParams);
        }
        unregisterRotationDetect();
        if (paused) {
            // 如果当前的AdActivity页面已经处于不可见状态，则直接return，不拉起落地页
            if (DEBUG) {
                AdLog.i(TAG, "AdActivity onRotationAngleDetected() adActivity isPaused", syncLoadParams);
            }
            return;
        }
        if (isDestroyed()) {
            // 如果当前的AdActivity页面已经处于不可见状态，则直接return，不拉起落地页
            if (DEBUG) {
                AdLog.i(TAG, "AdActivity onRotationAngleDetected() adActivity isDestroyed", syncLoadParams);
            }
            return;
        }
        // Past the guards, the trigger is recorded before the element and link are resolved.
        ShakeUtils.onShakeTriggered();
        ElementsBean elementsBean = null;
        HashMap sparams = null;
        // Picks the element in this order: shake template, then cycle-shake template, which adds
        // the extra param "qpon_p" set to "0", then a twist element.
        if (RenderInfoBean.TemplateConstants.isShakeSplash(adData)) {
            elementsBean = ElementsBean.getShakeElement(adData);
        } else if (RenderInfoBean.TemplateConstants.isCycleSplashShakeTemplate(adData)) {
            elementsBean = ElementsBean.getCycleShakeElement(adData);
            sparams = MapUtils.of("qpon_p", "0");
        } else if (ElementsBean.hasTwistElement(adData)) {
            elementsBean = ElementsBean.getTwistLinkElement(adData);
        }
        if (DEBUG) {
            AdLog.d(TAG, "onRotationAngleDetected(), elementsBean = " + elementsBean, syncLoadParams);
        }
        // A landing page is opened only for a non-empty link. Deep-link trackers are copied into
        // the params first so the report and launch can use them.
        if (elementsBean != null && !TextUtils.isEmpty(elementsBean.link_instructions)) {
            String link = elementsBean.link_instructions;
            String params = "";
            String partnerId = "";
            if (syncLoadParams != null) {
                syncLoadParams.setDplinktrackers(elementsBean.dplinktrackers);
            }
            ClickReporter.Deeplink.report(syncLoadParams, adData, link, sparams);
            // The link is formatted with empty params and partner id before it is parsed into a
            // Uri.
            Uri uri = Uri.parse(UrlUtils.formatUrl(link, params, partnerId));
            AdSingleMediaViewGroup.launchByUri(this, uri, syncLoadParams, syncLoadParams != null ? syncLoadParams.getReportInfoBean() : null, null);
        }
        // The click reaches the manager whenever params exist, even if no link was launched.
        if (syncLoadParams != null) {
            if (DEBUG) {
                AdLog.i(TAG, "AdActivity onRotationAngleDetected() will invoke callSplashFlowADClicked, syncLoadParams.getDspName() = " + syncLoadParams.getDspName() + ", mSyncLoadParams.getAdIdeaId() = " + syncLoadParams.getAdIdeaId(), syncLoadParams);
            }
            StartupAdManager.Holder.INSTANCE.callSplashFlowADClicked(syncLoadParams.getDspName(), syncLoadParams.getAdIdeaId(), false);
        }
    }

    /**
     * 注销摇一摇监听
     */
    public final void unregisterRotationDetect() {
        if (DEBUG) {
            AdLog.i(TAG, "AdActivity unRegisterRotationAngleDetect()", syncLoadParams);
        }
        // Can be called repeatedly. After the first call the field is null, and later calls only
        // log.
        if (rotationDetector != null) {
            rotationDetector.unregister();
        }
        rotationDetector = null;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the cold-start flag and default class from the new extras.
        initData();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (DEBUG) {
            AdLog.i(TAG, "AdActivity onPause， isColdStartup : " + coldStartup, syncLoadParams);
        }
        paused = true;
        videoLayout.pause2();
        videoLayout.pausePlayer();
        ObserverManager.Holder.INSTANCE.unregister(actionObserver);
        mainHandler.removeCallbacks(jumpTask);
        mainHandler.removeCallbacks(pendingJumpTask);
        BackgroundImageCache imageCache = BackgroundImageCache.Holder.INSTANCE;
        if (BackgroundImageCache.DEBUG) {
            AdLog.e("SplashImageHelper", "clear() called");
        }
        // Clears the cached background images, then stops sensor detection.
        imageCache.images.clear();
        // 取消摇一摇的监听
        unregisterRotationDetect();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (DEBUG) {
            LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), StartupAdManager.Holder.INSTANCE.adPositionId, "show_startup_start", AdCoreManager.getApplication().getString(R.string.mtb_show_startup_start)));
        }
        if (DEBUG) {
            AdLog.i(TAG, "AdActivity onResume，isColdStartup : " + coldStartup, syncLoadParams);
        }
        // 开屏走过了onPause, 需要直接跳转
        if (paused) {
            paused = false;
            // The observer is registered again before jumpDirectly runs.
            ObserverManager.Holder.INSTANCE.register(actionObserver);
            if (DEBUG) {
                AdLog.i(TAG, "AdActivity onResume， 开屏走过了onPause, 需要直接跳转， jumpDirectly", syncLoadParams);
            }
            jumpDirectly();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (DEBUG) {
            AdLog.d(TAG, "onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]", syncLoadParams);
        }
        // The player starts on the first window focus only. renderedOnFocus keeps later focus
        // changes from restarting it.
        if (hasFocus && videoLayout != null && !renderedOnFocus) {
            videoLayout.startPlayer();
            renderedOnFocus = true;
        }
    }

    /**
     * Set once, when the player is first started on window focus.
     */
    public boolean renderedOnFocus;

    @Override
    public final void onStart() {
        if (DEBUG) {
            AdLog.d(TAG, "onStart() called", syncLoadParams);
        }
        super.onStart();
        // 开屏走过了onPause, 需要直接跳转
        if (paused) {
            paused = false;
            ObserverManager.Holder.INSTANCE.register(actionObserver);
            if (DEBUG) {
                AdLog.i(TAG, "AdActivity onStart， 开屏走过了onPause, 需要直接跳转， jumpDirectly", syncLoadParams);
            }
            jumpDirectly();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (DEBUG) {
            AdLog.i(TAG, "AdActivity onStop， isColdStartup : " + coldStartup, syncLoadParams);
        }
        // Logs video play once, at the first stop, then pauses the player and records the end of
        // the splash timer.
        if (!videoPlayLogged) {
            PlayerBaseView playerBaseView = videoLayout.mtbPlayerView;
            if (playerBaseView != null) {
                playerBaseView.logVideoPlay();
            }
            videoPlayLogged = true;
        }
        videoLayout.pausePlayer();
        MtbDataManager.SplashTimer.record(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            AdLog.i(TAG, "AdActivity onDestroy， isColdStartup : " + coldStartup, syncLoadParams);
        }
        // Releases the player view, then the layout's player, callback, drawables and layout
        // state, before cancelling tasks and unregistering the observer.
        VideoBaseLayout layout = videoLayout;
        if (VideoBaseLayout.DEBUG) {
            AdLog.e("MtbVideoBaseLayout", "releasePlayerView");
        }
        PlayerBaseView playerBaseView = layout.mtbPlayerView;
        if (playerBaseView != null) {
            playerBaseView.release();
        }
        videoLayout.releasePlayer();
        videoLayout.setSkipFinishCallback(null);
        videoLayout.releaseImageDrawables();
        videoLayout.destroy2();
        mainHandler.removeCallbacks(jumpTask);
        ObserverManager.Holder.INSTANCE.unregister(actionObserver);
        mainHandler.removeCallbacks(pendingJumpTask);
        final StartupAdManager adCore = StartupAdManager.Holder.INSTANCE;
        if (adCore != null) {
            SplashCallbackHolder callbackHolder = adCore.callbackHolder;
            if (callbackHolder != null) {
                callbackHolder.clear();
            }
        }
        // StartupState is always reset. The cold-start state is closed only for a cold start.
        StartupState.reset();
        if (coldStartup) {
            StartupState.finishColdStart();
        }
        // The startup cache is released on a warm start, or on a cold start only once StartupState
        // allows it. Example: cold start with cacheReleasable false keeps the cache.
        if (!coldStartup || StartupState.cacheReleasable) {
            StartupCache.release(syncLoadParams);
        }
        PageClearManager pageClearManager = PageClearManager.Holder.INSTANCE;
        if (PageClearManager.DEBUG) {
            AdLog.e("MtbPageClearManager", "clearAdActivity");
        }
        // Clears the soft reference set in onCreate, so PageClearManager no longer reaches this
        // activity.
        Reference adActivityRef = pageClearManager.adActivityRef;
        if (adActivityRef != null) {
            adActivityRef.clear();
            pageClearManager.adActivityRef = null;
        }
        // Clears the strong references set in onCreate.
        adCore.countDownCallback = null;
        adCore.adActivity = null;
        if (DEBUG) {
            AdLog.v(TAG, "notifyStartAdDestroy");
        }
        if (lifecycleCallbacks.isEmpty()) {
            return;
        }
        synchronized (AdActivity.class) {
            for (MtbStartAdLifecycleCallback callback : lifecycleCallbacks) {
                callback.onStartAdActivityDestroy();
            }
        }
    }

    /**
     * 处理渲染失败问题
     */
    public final void handleRenderFail() {
        if (DEBUG) {
            AdLog.d(TAG, "onRenderFail() called", syncLoadParams);
        }
        scheduleJump();
        StartupAdManager.Holder.INSTANCE.notifyFail(41001, "渲染失败");
        if (coldStartup && !StartupState.cacheReleasable) {
            return;
        }
        StartupCache.release(syncLoadParams);
    }

    /**
     * Static and shared by every instance. It is iterated under the AdActivity class lock at
     * create and destroy.
     */
    public static final HashSet<MtbStartAdLifecycleCallback> lifecycleCallbacks = new HashSet<>();

    /**
     * A DSP agent whose destroy does nothing, installed on the layout in onCreate.
     */
    public final class EmptyDspAgent implements DspAgent {

        @Override
        public void destroy() {
        }
    }

    /**
     * Holds the activity weakly and maps observer actions to jumps, render failures, cycle mode or
     * a direct finish. An action arriving after the activity is collected is ignored.
     */
    public static final class ActivityObserver implements ActionObserver {

        public final WeakReference<AdActivity> activityRef;

        public ActivityObserver(AdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void notifyAll(String action, Object[] objects) {
            if (DEBUG) {
                AdLog.e(TAG, "AdActivity notifyAll action = " + action);
            }
            // A null or empty argument array is ignored for every action, including the
            // direct-finish action.
            if (CollectionUtils.isEmpty(objects)) {
                return;
            }
            AdActivity activity = activityRef.get();
            if (DEBUG) {
                AdLog.d(TAG, "AdActivity mAdActivityRef.get() != null = " + (activity != null), activity != null ? activity.syncLoadParams : null);
            }
            if (activity != null) {
                PendingJumpTask pendingJumpTask = activity.pendingJumpTask;
                Handler mainHandler = activity.mainHandler;
                if (DEBUG) {
                    AdLog.i(TAG, "AdActivity [nextRoundTest] action:" + action + ",objects:" + Arrays.toString(objects) + ",isColdStartup:" + activity.coldStartup, activity.syncLoadParams);
                }
                switch (action) {
                    case "mtb.observer.slide_splash_changed_action":
                    case "mtb.observer.slide_splash_clicked_action":
                        // Slide actions need at least five arguments in this order: Integer delay,
                        // String link, KitRequest, Map and ElementsBean. Anything else is ignored.
                        if (objects.length >= 5) {
                            Object object1 = objects[0];
                            Object object2 = objects[1];
                            Object object3 = objects[2];
                            Object object4 = objects[3];
                            Object object5 = objects[4];
                            if (object1 instanceof Integer && object2 instanceof String && object3 instanceof KitRequest && object4 instanceof Map && object5 instanceof ElementsBean) {
                                int delayTime = (int) objects[0];
                                String linkInstructions = (String) objects[1];
                                KitRequest request = (KitRequest) objects[2];
                                Map sparams = (Map) objects[3];
                                ElementsBean elementsBean = (ElementsBean) objects[4];
                                // Any earlier slide jump is cancelled even when no new one is
                                // posted below.
                                mainHandler.removeCallbacks(pendingJumpTask);
                                if (DEBUG) {
                                    AdLog.d(TAG, "AdActivity slideSplashAction delayTime: " + delayTime + " ,linkInstructions: " + linkInstructions, activity.syncLoadParams);
                                }
                                int delayMills = delayTime;
                                // A negative delay, or a paused page, posts nothing.
                                if (delayMills >= 0 && !activity.paused) {
                                    SyncLoadParams syncLoadParams = activity.syncLoadParams;
                                    AdDataBean adData = activity.adData;
                                    // The case-insensitive compare separates a click from a slide
                                    // change.
                                    boolean isClickAction = "mtb.observer.slide_splash_clicked_action".equalsIgnoreCase(action);
                                    pendingJumpTask.activityRef = new WeakReference<>(activity);
                                    pendingJumpTask.syncLoadParams = syncLoadParams;
                                    pendingJumpTask.adData = adData;
                                    pendingJumpTask.linkInstructions = linkInstructions;
                                    pendingJumpTask.request = request;
                                    pendingJumpTask.params = sparams;
                                    pendingJumpTask.elementsBean = elementsBean;
                                    pendingJumpTask.isClickAction = isClickAction;
                                    // A zero delay goes to the front of the queue, ahead of other
                                    // pending messages. A delay of 300 runs the task 300 ms later.
                                    if (delayMills == 0) {
                                        mainHandler.postAtFrontOfQueue(pendingJumpTask);
                                    } else {
                                        mainHandler.postDelayed(pendingJumpTask, delayMills);
                                    }
                                }
                            }
                        }
                        break;
                    case "mtb.observer.render_fail_action":
                        Object adPositionId = objects[0];
                        // Render failure is handled only for an id that
                        // AdPositionUtils.isSplashPosition accepts.
                        if (adPositionId instanceof String && AdPositionUtils.isSplashPosition((String) adPositionId)) {
                            activity.handleRenderFail();
                        }
                        break;
                    case "mtb.observer.clear_cycle_splash_callback_action":
                        // 保存当前开机广告是否处于原生动态模式
                        if (DEBUG) {
                            AdLog.d(TAG, "AdActivity clearSplashCallback called", activity.syncLoadParams);
                        }
                        // Stops sensors and cancels both jump tasks. cycleStep2 then keeps video
                        // completion from closing the page.
                        activity.unregisterRotationDetect();
                        mainHandler.removeCallbacks(activity.jumpTask);
                        mainHandler.removeCallbacks(pendingJumpTask);
                        activity.cycleStep2 = true;
                        break;
                    case "mtb.observer.slide_splash_finish_directly":
                        if (DEBUG) {
                            AdLog.d(TAG, "AdActivity SLIDE_SPLASH_FINISH_DIRECTLY  will  jumpDirectly", activity.syncLoadParams);
                        }
                        // Leaves at once, starting the default class when canJumpToDefClass allows
                        // it.
                        activity.jumpDirectly();
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
