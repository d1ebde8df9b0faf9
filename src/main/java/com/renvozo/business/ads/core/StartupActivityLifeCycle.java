/*
 * Tracks every activity in the app through Application.ActivityLifecycleCallbacks to tell a cold
 * start from a return from the background, and to drive splash-ad display, startup reporting and
 * per-page ad prefetching from those events. init registers one ActivityCallbacks instance, and
 * only when hot startup is enabled. The callbacks keep two name lists (created instances and
 * started-but-not-stopped activities) and use their sizes to find the first start after the app
 * went to the background and the last destroy of the process's pages. A hot start reads the shared
 * ShowRecord counters to decide whether a splash ad or a hot interstitial is shown through the
 * ShowListener passed to init. The backstage flag, the last back time and the top activity name
 * are static, so every instance shares them.
 */
package com.renvozo.business.ads.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.FoldHelper;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.activity.TemplateSplashActivity;
import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.agent.setting.AdSettingAgent;
import com.renvozo.business.ads.core.utils.ActivityUtils;
import com.renvozo.business.ads.core.utils.AppExitState;
import com.renvozo.business.ads.core.utils.ForegroundActivityHolder;
import com.renvozo.business.ads.core.utils.HotStartTimeEvent;
import com.renvozo.business.ads.core.utils.ReferrerExcludeHelper;
import com.renvozo.business.ads.core.utils.SwitchHelper;
import com.renvozo.business.ads.core.utils.UvOperationCountsHelper;
import com.renvozo.business.ads.core.utils.VideoUtils;
import com.renvozo.business.ads.meitu.utils.MtbWidgetHelper;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ThreadUtil;
import com.renvozo.business.ads.utils.UiUtils;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import events.EventPoster;
import exclude.ShouldExcludeBean;
import prefetch.AdsPrefetchCache;
import preload.PositionPreloader;
import session.LaunchSession;
import startup.MtbStartupDeepLinkLauncher;
import startup.MtbStartupEngine;
import timing.TimeUtils;
import tracker.LaunchTypeEvent;
import tracker.StartupReportEvent;
import tracker.TrackerCache;
import tracker.TrackerUtils;
import watchdog.AppFgBgWatchDog;
import watchdog.ShowRecord;
import watchdog.StartupPageState;

/**
 * 全局监听 activity 生命周期，在生命周期中进行启动流程中的处理
 */
public final class StartupActivityLifeCycle implements Serializable {
    private static final String TAG = "StartupActivityLifeCycle";
    /**
     * Cached once from AdLog.DEBUG; every logging branch in this class checks this flag, so the
     * log strings are only built when it is true.
     */
    private static final boolean DEBUG = AdLog.DEBUG;
    private static final long serialVersionUID = -2070802545167109596L;

    /**
     * 处于前台的 activity 集合
     */
    private final List<String> activityForegroundList = new ArrayList<>();
    /**
     * 已创建的 activity 实例集合
     */
    private final List<String> activityInstanceList = new ArrayList<>();
    /**
     * 冷启动流程是否已经跳过
     */
    private boolean isPassColdStartup;
    /**
     * 上一个生命周期回调 应用是否压后台
     */
    private boolean isCallbackStop;
    /**
     * 应用上下文
     */
    private final Application mContext;
    /**
     * 热启动时展示广告的回调
     */
    private ShowRecord.ShowListener shownListener;
    /**
     * 是否退到后台
     */
    private static boolean isBackstage = false;
    /**
     * 最近创建的 activity 类名
     */
    private static String sTopActivityName;
    /**
     * 最后压后台时间
     */
    private static long mLastBackTime;

    /**
     * Private; instances are made only through get.
     */
    private StartupActivityLifeCycle(Application application) {
        this.mContext = application;
    }

    /**
     * 动态获取 StartupActivityLifeCycle 对象
     *
     * @param application 应用
     * @return 全局监听声周期 对象
     */
    public static StartupActivityLifeCycle get(Application application) {
        // Builds a new instance on every call; the lists and flags are per instance, while the
        // static fields are shared by all of them.
        return new StartupActivityLifeCycle(application);
    }

    /**
     * 初始化入口
     *
     * @param isHotStartup 为 false 时不注册监听
     * @param listener     热启动时展示广告的回调
     */
    public void init(boolean isHotStartup, ShowRecord.ShowListener listener) {
        if (DEBUG) {
            AdLog.debug(TAG, "init() called with: listener = [" + listener + "]");
        }

        // With no Application there is nothing to register the callbacks on, so init does nothing.
        if (mContext == null) {
            return;
        }
        // When hot startup is off no callbacks are registered, so none of the lifecycle tracking,
        // reporting or prefetching below runs.
        if (!isHotStartup) {
            return;
        }

        // Stored before registration so the callbacks can reach the listener from the first
        // onActivityStarted onward.
        shownListener = listener;
        final ActivityCallbacks activityCallbacks = new ActivityCallbacks();
        mContext.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * 预抓取广告
     *
     * @param activity 当前 activity
     * @param event    生命周期事件名
     */
    private void checkAndPrefetch(Activity activity, String event) {
        // Called at the end of each lifecycle callback, with the event name naming that callback.
        if (activity == null) {
            return;
        }
        // The prefetch_pages setting maps an "ActivitySimpleName,event" key to a comma-separated
        // list of position ids.
        final HashMap<String, String> prefetchPages = AdSettingAgent.getSettings(false).prefetch_pages;
        if (prefetchPages == null || prefetchPages.isEmpty()) {
            return;
        }
        // For example, a resumed MainActivity gives the key "MainActivity,onResume"; if the
        // setting maps it to "101,102", the split below gives ["101", "102"] and both ids are
        // handed to PositionPreloader.preload.
        final String fullKey = activity.getClass().getSimpleName() + "," + event;
        final String pids = prefetchPages.get(fullKey);
        // A missing key and an empty value both skip preloading.
        if (!TextUtils.isEmpty(pids)) {
            if (DEBUG) {
                AdLog.trace(TAG, "checkAndPrefetch fullKey : " + fullKey + " position_id : " + pids);
            }
            String[] pidArrays = pids.split(",");
            PositionPreloader.preload(Arrays.asList(pidArrays));
        }
    }

    /**
     * 检测开关是否开启
     *
     * @param isExclude 是否在排除列表中
     * @return 开关开启且在排除列表中
     */
    private boolean comfirmSwitch(boolean isExclude) {
        // 是否开启
        boolean isAdOpen = SwitchHelper.isOpen("ad_unhot_switch");
        if (DEBUG) {
            AdLog.verbose(TAG, "comfirmSwitch(),isExclude = " + isExclude + ",isAdOpen = " + isAdOpen);
        }
        // True only when the ad_unhot_switch is open and the caller passed true; either one false
        // gives false.
        return isAdOpen && isExclude;
    }

    /**
     * 从集合中移除 该界面正在前台的 activity
     *
     * @param activityName 界面名字
     */
    private void decreaseForegroundActivityCount(String activityName) {
        // Removes one entry by name; a name that is not in the list leaves it unchanged.
        activityForegroundList.remove(activityName);
    }

    /**
     * Reads the private mReferrer field of android.app.Activity through reflection to get the
     * package that started this activity.
     */
    private String getReferrerPackageName(Activity activity) {
        // Returned unchanged if reflection throws; if the field holds null the result is null.
        // Callers test it with TextUtils.isEmpty, which treats both alike.
        String referrerPackageName = "";
        try {
            Class<?> activityClass = Class.forName("android.app.Activity");
            Field referrer = activityClass.getDeclaredField("mReferrer");
            referrer.setAccessible(true);
            referrerPackageName = (String) referrer.get(activity);
        } catch (Exception e) {
            // Any reflection failure is only logged, and the caller then sees an empty referrer,
            // which the hot-start checks treat as coming from this app.
            AdLog.printStackTrace(e);
        }
        return referrerPackageName;
    }

    /**
     * 加入到正在启动过的集合
     * Instance: 实例
     *
     * @param activityName 界面名字
     */
    private void increaseActivityInstanceCount(String activityName) {
        // The list works as a set keyed by activity.toString(); with Object's default toString
        // this is the class name plus the identity hash, so two instances of one class count
        // separately.
        if (!activityInstanceList.contains(activityName)) {
            activityInstanceList.add(activityName);
        }
    }

    /**
     * 添加数据到生命周期集合中，标记前台
     *
     * @param activityName 生命周期名字
     */
    private void increaseForegroundActivityCount(String activityName) {
        // Same set behaviour as the instance list: an activity already counted as foreground is
        // not added twice, so repeated start, resume and pause calls do not raise the size.
        if (!activityForegroundList.contains(activityName)) {
            activityForegroundList.add(activityName);
        }
    }

    /**
     * 判断热启动状况
     *
     * @return true => 进行热启动的上报和pv
     */
    private boolean isAppHotStartUp(Activity activity, String referrerPackageName) {
        // Decides whether this start counts as a hot start for reporting and session purposes. It
        // is called from onActivityStarted before the starting activity is added to the foreground
        // list, so an empty list means nothing else was visible.
        StartupPageState pageState = StartupPageState.Holder.INSTANCE;

        // First pass posts the overlap launch event when no activity is visible and every page was
        // destroyed, unless a non-excluded referrer from another package started the activity.
        if (activityForegroundList.size() == 0 && pageState.isAllPageDestroyed) {
            boolean isOverlap = true;
            // Only a non-empty referrer that is not on the exclude list is saved and compared; an
            // empty or excluded referrer leaves isOverlap true.
            if (!TextUtils.isEmpty(referrerPackageName)
                    && !ReferrerExcludeHelper.isExcluded(activity, referrerPackageName)) { //排除拦截列表
                ReferrerExcludeHelper.saveReferrer(referrerPackageName);
                // Case-insensitive package comparison; a referrer from another app sets isOverlap
                // false and suppresses the event.
                isOverlap = isSameApp(referrerPackageName, activity.getPackageName()); //referrerPackageName 是本应用
            }
            if (isOverlap) {
                if (DEBUG) {
                    AdLog.verbose(TAG, "isAppHotStartUp: ");
                }
                // 重叠
                EventPoster.post(new LaunchTypeEvent("launch_hot_overlap", 2));
            }
        }

        if (activityForegroundList.size() == 0) { //没有 activity 在前台
            // Nothing visible, yet no activity has stopped since the last full teardown and the
            // pages are not all destroyed: this is the first start of the process, so it is not
            // hot.
            if (!isCallbackStop && !pageState.isAllPageDestroyed) {
                return false;
            }
            // A non-excluded referrer from a different package means another app opened this
            // activity, which is not counted as a hot start.
            if (!TextUtils.isEmpty(referrerPackageName)
                    && !ReferrerExcludeHelper.isExcluded(activity, referrerPackageName)) {
                ReferrerExcludeHelper.saveReferrer(referrerPackageName);
                if (!isSameApp(referrerPackageName, activity.getPackageName())) {
                    return false;
                }
            }
            // Reached with an empty referrer, an excluded referrer or a referrer equal to this
            // package.
            return true;
        }
        return false;
    }

    /**
     * 是否是本应用
     *
     * @param referrerPackageName 刚退出的应用 包名
     * @param usingPackageName    现在应用的 包名
     * @return true=> 为同一个应用
     */
    private boolean isSameApp(String referrerPackageName, String usingPackageName) {
        if (DEBUG) {
            AdLog.debug(TAG, "isSameApp() called with: referrerPackageName = [" + referrerPackageName + "], usingPackageName = [" + usingPackageName + "]");
        }

        // equalsIgnoreCase returns false for a null referrer, so a null referrer never matches.
        return usingPackageName.equalsIgnoreCase(referrerPackageName);
    }

    /**
     * @return DEBUG
     */
    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * 设置是否退到后台
     *
     * @param b 是否退到后台
     */
    public static void setBackstage(boolean b) {
        // Set to true in onActivityStopped when the last visible activity stops, and to false in
        // onActivityStarted and onActivityResumed.
        isBackstage = b;
    }

    /**
     * 获取压后台时间差
     *
     * @return 获取压后台时间差
     */
    public static long getBackgroundDuration() {
        // Elapsed time since recordLastBackTime. After clearLastBackTime sets the base to 0, this
        // returns TimeUtils.now() itself, so the interval checks in onActivityStarted then see a
        // very large duration.
        return TimeUtils.now() - mLastBackTime;
    }

    /**
     * @return isBackstage
     */
    public static boolean getBackstage() {
        return isBackstage;
    }

    /**
     * 设置最近创建的 activity 类名
     */
    public static void setTopActivityName(String sTopActivityName) {
        StartupActivityLifeCycle.sTopActivityName = sTopActivityName;
    }

    /**
     * 压后台时间
     */
    public static void recordLastBackTime() {
        // Called when the last visible activity stops; onActivityStarted reads the difference
        // through getBackgroundDuration.
        mLastBackTime = TimeUtils.now();
    }

    /**
     * 清除压后台时间
     */
    public static void clearLastBackTime() {
        // Called when the last activity instance is destroyed.
        mLastBackTime = 0L;
    }

    /**
     * 最近创建的 activity 类名
     */
    public static String getsTopActivityName() {
        return sTopActivityName;
    }

    /**
     * Acts only when isAppHotStartUp returned true; the exclude bean is not read.
     */
    private void reportHotStartup(boolean isHotStartUp, ShouldExcludeBean shouldExcludeBean) {
        if (isHotStartUp) {
            final long backgroundDuration = getBackgroundDuration();
            if (DEBUG) {
                AdLog.verbose(TAG, "hot startup backgroundDuration : " + backgroundDuration);
            }
            StartupPageState pageState = StartupPageState.Holder.INSTANCE;
            // Cleared so that a later start in the same process is no longer treated as following
            // a full teardown in isAppHotStartUp.
            pageState.isAllPageDestroyed = false;
            // 开关
            String switchStatus = SwitchHelper.getStatus("ad_unhot_switch");
            // Posts the background duration, launch type 2, an empty string and the current status
            // of ad_unhot_switch.
            EventPoster.post(new StartupReportEvent(
                    backgroundDuration,
                    2,
                    "",
                    switchStatus)
            );
        }
    }

    /**
     * @param shouldExcludeBean 排除信息
     * @return 始终为 true
     */
    private boolean shouldHotLaunch(ShouldExcludeBean shouldExcludeBean) {
        // The value is fixed at true before it is logged, so every call returns true whatever bean
        // is passed.
        boolean shouleHotLaunch = true;
        if (DEBUG) {
            AdLog.verbose(TAG, "shouldHotLaunch(),shouldExcludeBean = " + shouldExcludeBean + "\nshouleHotLaunch = " + shouleHotLaunch);
        }
        return shouleHotLaunch;
    }

    /**
     * activity 生命周期回调
     */
    public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Shared foreground/background watchdog whose resumed-activity collection and listeners
         * are updated in onActivityPaused and onActivityResumed.
         */
        public final AppFgBgWatchDog watchDog = AppFgBgWatchDog.Holder.INSTANCE;

        public ActivityCallbacks() {
            if (isDebug()) {
                AdLog.debug(TAG, "initOnColdStartUp() called。");
            }
        }

        /**
         * 标记冷启动
         */
        public final void markColdStartup() {
            // Called from onActivityCreated, onActivityStarted and onActivityResumed; only the
            // first call after the process starts finds isColdStartup true, because it clears that
            // flag.
            StartupPageState pageState = StartupPageState.Holder.INSTANCE;
            if (pageState.isColdStartup) {
                if (DEBUG) {
                    AdLog.debug(TAG, "onActivityCreated: ");
                }
                // Tells the next onActivityStarted that this start belongs to the cold start, so
                // it is not treated as a hot start.
                isPassColdStartup = true;
                pageState.isColdStartup = false;
                if (MtbDataManager.DEBUG) {
                    AdLog.debug("StartupTAG", "setStartupStatus status: 1");
                }
                // Startup status 1 is set on the cold path; the hot path below sets 2 and the
                // last-destroy path sets 3.
                MtbDataManager.StartupInfo.startupStatus = 1;
                MtbDataManager.StartupInfo.updateStartupStatus(1);
                // Cold start report: launch type 1 with -1 placeholders for duration, name and
                // switch status.
                EventPoster.post(new StartupReportEvent(
                        -1.0,
                        1,
                        "-1",
                        "-1"));
                if (isDebug()) {
                    AdLog.info(TAG, "cold startup");
                }
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A non-null saved state means the activity is being recreated, and the fold state is
            // refreshed for it.
            if (savedInstanceState != null) {
                FoldHelper.getInstance().updateFoldState(activity, false);
            }
            // The fully qualified class name, unlike the toString key used in the lists.
            setTopActivityName(activity.getClass().getName());
            String activityName = activity.toString();
            increaseActivityInstanceCount(activityName);
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]" + ",activityInstanceCount = [" + activityInstanceList.size() + "]");
            }
            // Runs before prefetching so the cold-start report comes first for the launching
            // activity.
            markColdStartup();
            checkAndPrefetch(activity, "onCreate");
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            // Removes the instance by the same toString key it was added under.
            activityInstanceList.remove(activity.toString());
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityDestroyed() called with: activity = [" + activity + "]" + ",activityInstanceCount = " + activityInstanceList.size());
            }
            // Called on every destroy, not only on the last one.
            MtbDataManager.StartupInfo.setActivityAlive(false);
            // Last instance gone: treat the process's UI as torn down and reset all state tied to
            // this launch.
            if (activityInstanceList.size() == 0) {
                // Marks an exit, whereas onActivityStopped sets isExit false when the app is only
                // put in the background.
                AppExitState.Holder.INSTANCE.isExit = true;
                MtbDataManager.StartupInfo.updateStartupStatus(3);
                // Cleared so that a later start is not taken as a return from background by the
                // hot-start branch of onActivityStarted, which requires isCallbackStop.
                isCallbackStop = false;
                // 所有流程已结束
                StartupPageState pageState = StartupPageState.Holder.INSTANCE;
                // Lets isAppHotStartUp treat the next start in this process as hot even though
                // isCallbackStop is now false.
                pageState.isAllPageDestroyed = true;
                // 重置展示统计
                ShowRecord showRecord = ShowRecord.ShowRecordStore.INSTANCE;
                // Resets the per-launch show counters that the hot-start decision in
                // onActivityStarted reads.
                showRecord.currentShowSuccessTimes = 0;
                showRecord.currentShowTimes = 0;
                showRecord.isLastStartupShowSuccess = false;
                showRecord.isHotStartupWatched = false;
                showRecord.isSupplyQuantity = false;
                // -1 is the same reset value the hot-start path writes when it is not supplying
                // quantity.
                showRecord.mSupplyQuantityTimes = -1;
                showRecord.mAdDataSupplyTimes = -1;
                showRecord.mSyncRequestSupplyTimes = -1;
                // After this, getBackgroundDuration measures from 0.
                clearLastBackTime();
                // 清理预抓取缓存
                synchronized (AdsPrefetchCache.class) {
                    if (AdsPrefetchCache.DEBUG) {
                        AdLog.debug("AdsPrefetchCache", "cleatALlCache() called");
                    }
                    // Cleared while holding the AdsPrefetchCache class lock.
                    AdsPrefetchCache.cache.clear();
                }
                // 清理视频首帧缓存
                boolean videoDebug = VideoUtils.DEBUG;
                ConcurrentHashMap<?, ?> videoFirstCache = VideoUtils.videoFirstCache;
                // Clearing is only logged differently for an empty map; the result is an empty
                // cache in both cases.
                if (!videoFirstCache.isEmpty()) {
                    if (videoDebug) {
                        AdLog.debug("VideoUtils", "[VideoUtils] clearVideoFirstCache() called size: " + videoFirstCache.size());
                    }
                    videoFirstCache.clear();
                } else if (videoDebug) {
                    AdLog.debug("VideoUtils", "[VideoUtils] clearVideoFirstCache() called isEmpty");
                }
                TrackerCache.cache.clear();
                if (AdSessionPool.DEBUG) {
                    AdLog.debug("AdSessionPool", "shutDown() called mLoadExecutorService=" + AdSessionPool.mLoadExecutorService
                            + " isShutdown = " + AdSessionPool.mLoadExecutorService.isShutdown()
                            + " isTerminated = " + AdSessionPool.mLoadExecutorService.isTerminated());
                }
                // Shuts down the shared load executor of the session pool when the last activity
                // is destroyed.
                AdSessionPool.mLoadExecutorService.shutdown();
                AdSessionPool.sessions.clear();
                if (isDebug()) {
                    AdLog.info(TAG, "onActivityDestroyed exit!");
                }
            }
            // Prefetching runs after the teardown above, so positions configured for onDestroy are
            // preloaded after the prefetch cache was cleared.
            checkAndPrefetch(activity, "onDestroy");
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            if (DEBUG)
                AdLog.debug(TAG, "onActivityPaused() called with: activity = [" + activity + "]");
            // Pausing also re-adds the activity to the instance and foreground lists, so an
            // activity whose earlier callbacks were missed is still counted until it stops or is
            // destroyed.
            increaseActivityInstanceCount(activity.toString());
            increaseForegroundActivityCount(activity.toString());
            // The watchdog's resumed collection uses the same toString key that onActivityResumed
            // added.
            boolean removed = watchDog.mResumedActivities.remove(activity.toString());
            boolean watchDogDebug = AppFgBgWatchDog.DEBUG;
            if (watchDogDebug) {
                AdLog.debug("AppFgBgWatchDog", "AppFgBgWatchDog watchActivityPause called removed:" + removed + ", activity:" + activity);
            }
            // 最后一个 activity 暂停，通知切到后台
            if (removed && watchDog.mResumedActivities.size() == 0) {
                // Only when the removal succeeded and left nothing resumed; pausing an activity
                // that was never recorded does not fire a background event.
                watchDog.mIsAppForeground = false;
                if (watchDogDebug) {
                    AdLog.info("AppFgBgWatchDog", "AppFgBgWatchDog watchActivityResume mIsAppForeground false");
                }
                // Every listener gets onBackground with the paused activity.
                Object[] listeners = watchDog.getListeners();
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        ((AppFgBgWatchDog.FgBgListener) listeners[i]).onBackground(activity);
                    }
                }
            }
            // 清除当前前台 activity 引用
            Reference<?> currentActivityRef = ForegroundActivityHolder.currentActivityRef;
            // The weak reference set in onActivityResumed is cleared and dropped, so no foreground
            // activity is held while none is resumed.
            if (currentActivityRef != null) {
                currentActivityRef.clear();
                ForegroundActivityHolder.currentActivityRef = null;
            }
            checkAndPrefetch(activity, "onPause");

        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // Also counted here in case onActivityStarted did not record it.
            increaseActivityInstanceCount(activity.toString());
            increaseForegroundActivityCount(activity.toString());
            // A resume can be the first callback this class sees, so it can also mark the cold
            // start.
            markColdStartup();
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityResumed() called with: activity = [" + activity + "]");
            }
            // The foreground event below fires only when this add reports a change and the
            // collection then holds exactly one activity.
            boolean added = watchDog.mResumedActivities.add(activity.toString());
            boolean watchDogDebug = AppFgBgWatchDog.DEBUG;
            if (watchDogDebug) {
                AdLog.debug("AppFgBgWatchDog", "AppFgBgWatchDog watchActivityResume called added:" + added + ", activity:" + activity);
            }
            // 第一个 activity 恢复，通知切到前台
            if (added && watchDog.mResumedActivities.size() == 1) {
                watchDog.mIsAppForeground = true;
                if (watchDogDebug) {
                    AdLog.info("AppFgBgWatchDog", "AppFgBgWatchDog watchActivityResume mIsAppForeground true");
                }
                Object[] listeners = watchDog.getListeners();
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        ((AppFgBgWatchDog.FgBgListener) listeners[i]).onForeground(activity);
                    }
                }
            }
            /*
             * 深链处理
             */
            final StartupAdManager startupAdManager = StartupAdManager.Holder.INSTANCE;
            // Deep-link handling for a splash ad that is still pending when an activity comes to
            // the front.
            MtbStartupEngine startupEngine = startupAdManager.startupEngine;
            if (startupEngine != null) {
                // The activity is wrapped and then read back at once; the dialog is opened on that
                // activity.
                Reference<Activity> reference = new WeakReference<>(activity);
                AdLog.debug("MtbStartupEngine", "openDplinkDialog(): mIsNormalScreenAd = " + startupEngine.mIsNormalScreenAd
                        + " mMtbStartupDeepLinkLauncher = " + startupEngine.mMtbStartupDeepLinkLauncher
                        + " ,mIsThirdVipDp: " + startupEngine.mIsThirdVipDp);
                // Only normal-screen ads or third-party VIP deep links are handled here.
                if (startupEngine.mIsNormalScreenAd || startupEngine.mIsThirdVipDp) {
                    final MtbStartupDeepLinkLauncher launcher = startupEngine.mMtbStartupDeepLinkLauncher;
                    if (launcher != null) {
                        boolean launcherDebug = MtbStartupDeepLinkLauncher.DEBUG;
                        if (launcherDebug) {
                            AdLog.debug("MtbStartupDeepLinkLauncher", "openDplinkDialog()  context = [" + reference + "]");
                        }
                        // isAlive is checked on this activity before anything is shown.
                        final Activity targetActivity = reference.get();
                        try {
                            // 只打开一次
                            if (ActivityUtils.isAlive(targetActivity) && launcher.pendingOpen) {
                                // Cleared before the dialog is opened, so a later resume does not
                                // open it again even if opening fails.
                                launcher.pendingOpen = false;
                                // Off the main thread the UI call is posted to it; the choice
                                // between intercept dialog and VIP deep link is the same on both
                                // paths.
                                if (!ThreadUtil.isMainThread()) {
                                    UiUtils.runOnMainThread(() -> {
                                        if (launcher.showInterceptDialog) {
                                            MtbWidgetHelper.openDeeplinkInterceptDialog(targetActivity, launcher.adData,
                                                    launcher.adParams, startupAdManager.interceptConfig, launcher.dialogExtra, null);
                                        } else {
                                            MtbWidgetHelper.handleVipDp(targetActivity, launcher.vipDeeplink);
                                        }
                                    });
                                } else if (launcher.showInterceptDialog) {
                                    MtbWidgetHelper.openDeeplinkInterceptDialog(targetActivity, launcher.adData,
                                            launcher.adParams, startupAdManager.interceptConfig, launcher.dialogExtra, null);
                                } else {
                                    MtbWidgetHelper.handleVipDp(targetActivity, launcher.vipDeeplink);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions while opening are swallowed and only logged in debug, so
                            // a failure here does not stop the rest of the resume handling.
                            if (launcherDebug) {
                                AdLog.debug("MtbStartupDeepLinkLauncher", "openDplinkDialog() called with: e = [" + e.toString() + "]");
                            }
                        }
                    }
                }
            }
            // A resumed activity means the app is no longer in the background.
            setBackstage(false);
            // 记录当前前台 activity
            ForegroundActivityHolder.currentActivityRef = new WeakReference<>(activity);
            // Prefetch for onResume runs after the new foreground reference is stored.
            checkAndPrefetch(activity, "onResume");
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // Recorded as an instance even when onActivityCreated was not seen for it.
            increaseActivityInstanceCount(activity.toString());
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityStarted() called with: activity = [" + activity + "]");
            }
            // Must run before the hot-start checks: on the first start it sets isPassColdStartup,
            // which routes this call to the cold-start branch below.
            markColdStartup();
            if (DEBUG) {
                int activityCount = activityForegroundList.size();
                boolean callbackStop = isCallbackStop;
                boolean passColdStartup = isPassColdStartup;
                StartupAdManager startupAdManager = StartupAdManager.Holder.INSTANCE;
                boolean enableHotStartup = startupAdManager.isEnableHotStartup;
                boolean isFirstInstallOrUpdateStartup = startupAdManager.isFirstInstallOrUpdateStartup;
                boolean isUseNetwork = AdCoreManager.isAllowUseNetwork;

                final StartupPageState pageState = StartupPageState.Holder.INSTANCE;

                AdLog.info(TAG, "StartupLifecycle onActivityStarted，param list, 参数列表： "
                        + "\nactivityCount : " + activityCount
                        + "\nisCallbackStop : " + callbackStop
                        + "\nisPassColdStartup : " + passColdStartup
                        + "\nisEnableHotStartup : " + enableHotStartup
                        + "\nisFirstInstallOrUpdateStartup : " + isFirstInstallOrUpdateStartup
                        + "\nisUseNetwork : " + isUseNetwork
                        + "\n isAllPageDestroyed:" + pageState.isAllPageDestroyed);
            }
            // Cleared before the referrer checks so the backstage flag reflects the start even if
            // later code returns early.
            setBackstage(false);
            // Despite the name, this holds the referrer package, not a URL.
            String url = getReferrerPackageName(activity);
            // Evaluated while this activity is not yet in the foreground list; that list is
            // updated after all branches below.
            final boolean isAppHotStartUp = isAppHotStartUp(activity, url);
            ShouldExcludeBean shouldExcludeBean = null;
            // Passes null for the exclude bean; the report only depends on the hot-start flag.
            reportHotStartup(isAppHotStartUp, shouldExcludeBean);
            if (DEBUG) {
                AdLog.debug(TAG, "isAppHotStartUp = " + isAppHotStartUp
                        + ", referrerPackageName = [" + url
                        + "]\npackageName : " + activity.getPackageName()
                        + "\nshouldExcludeBean = " + shouldExcludeBean);
            }
            // Hot startup: return to the foreground from the background
            if (activityForegroundList.size() == 0 &&
                    isCallbackStop &&
                    (TextUtils.isEmpty(url)
                            || isSameApp(url, activity.getPackageName())
                            /*排除列表*/
                            || ReferrerExcludeHelper.isExcluded(activity, url))) {
                // Hot start branch: no activity is visible, some activity stopped since the last
                // full teardown, and the referrer is empty, this app, or on the exclude list.
                if (DEBUG) {
                    AdLog.info(TAG, "hot startup");
                }
                if (MtbDataManager.DEBUG) {
                    AdLog.debug("StartupTAG", "setStartupStatus status: 2");
                }
                // Status 2, between the cold-start 1 and the exit 3.
                MtbDataManager.StartupInfo.startupStatus = 2;
                MtbDataManager.StartupInfo.updateStartupStatus(2);

                // 记录热启动时间戳，最多保留 10 条
                boolean uvDebug = UvOperationCountsHelper.DEBUG;
                if (uvDebug) {
                    LinkedList<Long> timestamps = UvOperationCountsHelper.hotStartTimestamps;
                    AdLog.debug("UvOperationCountsHelper", "increaseHotStartTs.hot_start_ts="
                            + (timestamps == null ? "null" : Integer.valueOf(timestamps.size())));
                }
                // The hot-start timestamp list may be null, in which case no timestamp is
                // recorded.
                LinkedList<Long> hotStartTimestamps = UvOperationCountsHelper.hotStartTimestamps;
                if (hotStartTimestamps != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Stored in whole seconds, e.g. 1700000123456 ms becomes 1700000123 s.
                    long seconds = currentTimeMillis / 1000L;
                    if (uvDebug) {
                        AdLog.debug("UvOperationCountsHelper", "increaseHotStartTs.millis=" + currentTimeMillis + ",seconds=" + seconds);
                    }
                    try {
                        // The cached counts are dropped before the list changes so they are
                        // rebuilt from the new list.
                        UvOperationCountsHelper.cachedCounts = null;
                        synchronized (hotStartTimestamps) {
                            // Expired entries are removed first, inside the same lock as the add,
                            // so the size check sees only live entries.
                            UvOperationCountsHelper.trimExpired(seconds);
                            hotStartTimestamps.add(Long.valueOf(seconds));
                            // Caps the list at 10: adding an 11th entry removes the oldest one
                            // from the head.
                            if (hotStartTimestamps.size() > 10) {
                                hotStartTimestamps.removeFirst();
                            }
                        }
                        // Persisted and announced only after the lock is released; any exception
                        // in this block is logged and the hot start continues.
                        UvOperationCountsHelper.persist();
                        EventPoster.post(new HotStartTimeEvent(seconds));
                    } catch (Exception e) {
                        AdLog.error("UvOperationCountsHelper", "increaseHotStartTs err", e);
                    }
                }

                // A new launch session id is made only when this start is not part of a cold
                // start.
                if (!isPassColdStartup) {
                    LaunchSession.setLaunchSessionId(UUID.randomUUID().toString());
                }

                StartupAdManager startupAdManager = StartupAdManager.Holder.INSTANCE;
                // The ad decision below runs only when hot startup ads are enabled.
                if (startupAdManager.isEnableHotStartup) {
                    if (DEBUG) {
                        AdLog.info(TAG, "hot startup isEnableHotStartup");
                    }
                    ShowRecord showRecord = ShowRecord.ShowRecordStore.INSTANCE;
                    // Marks that a hot start was seen in this launch; onActivityDestroyed resets
                    // it.
                    showRecord.isHotStartupWatched = true;
                    long backgroundDuration = getBackgroundDuration();
                    boolean isShowAds;
                    // No ad when the last startup ad succeeded and the app came back within the
                    // show interval, or when the success count has reached hotFrequency. Example:
                    // last show succeeded, duration 5000, interval 10000 gives no ad; duration
                    // 12000 allows one unless successes already equal hotFrequency.
                    if (showRecord.isLastStartupShowSuccess && backgroundDuration < showRecord.hotStartUpShowInterval
                            || showRecord.currentShowSuccessTimes >= showRecord.hotFrequency) {
                        isShowAds = false;
                    } else {
                        isShowAds = true;
                    }
                    // Supply-quantity mode applies when the last startup ad failed, at least one
                    // show was attempted, an ad is to be shown and the return came within the
                    // interval, e.g. failed last show, currentShowTimes 1, duration 4000, interval
                    // 10000 gives true.
                    showRecord.isSupplyQuantity = !showRecord.isLastStartupShowSuccess
                            && showRecord.currentShowTimes > 0
                            && isShowAds
                            && backgroundDuration <= showRecord.hotStartUpShowInterval;
                    if (!showRecord.isSupplyQuantity) {
                        if (ShowRecord.DEBUG) {
                            AdLog.info("StartupWatchDog", "isShowStartupAd \n not SupplyQuantity reset  mSupplyQuantityTimes and mAdDataSupplyTimes"
                                    + ", backgroundDuration:" + backgroundDuration
                                    + ",hotStartUpShowInterval:" + showRecord.hotStartUpShowInterval
                                    + ",currentShowTimes:" + showRecord.currentShowTimes
                                    + ",isShow:" + isShowAds
                            );
                        }

                        // Outside supply-quantity mode both supply counters go back to -1 and are
                        // passed as -1 to showAds.
                        showRecord.mSupplyQuantityTimes = -1;
                        showRecord.mAdDataSupplyTimes = -1;
                    }

                    if (ShowRecord.DEBUG) {
                        AdLog.info("StartupWatchDog", "isShowStartupAd \nisShow : " + isShowAds
                                + "\nhotStartUpShowInterval  :" + showRecord.hotStartUpShowInterval
                                + "\nbackgroundDuration      :" + backgroundDuration
                                + "\ncurrentShowSuccessTimes :" + showRecord.currentShowSuccessTimes
                                + "\ncurrentShowTimes        :" + showRecord.currentShowTimes
                                + "\nhotFrequency            :" + showRecord.hotFrequency
                                + "\nisSupplyQuantity        :" + showRecord.isSupplyQuantity
                                + "\nmAdDataSupplyTimes      :" + showRecord.mAdDataSupplyTimes
                                + "\nmSupplyQuantityTimes    :" + showRecord.mSupplyQuantityTimes
                                + "\nmSyncRequestSupplyTimes    :" + showRecord.mSyncRequestSupplyTimes
                                + "\nisLastStartupShowSuccess:" + showRecord.isLastStartupShowSuccess
                        );
                    }

                    // A negative interstitial time is clamped to 0, which the check below treats
                    // as disabled.
                    if (showRecord.mHotInterstitialTime < 0) {
                        showRecord.mHotInterstitialTime = 0;
                    }

                    /*
                     * 检测自有插屏广告
                     */
                    boolean isShowHotInterstitial = false;
                    // The hot interstitial is considered only when the splash ad was refused.
                    if (!isShowAds) {
                        long hotInterstitialTime = showRecord.mHotInterstitialTime;
                        // Requires a positive interstitial time and a background duration at least
                        // that long, e.g. time 30000 and duration 45000 gives true, time 0 always
                        // gives false.
                        isShowHotInterstitial = backgroundDuration >= hotInterstitialTime & hotInterstitialTime > 0;
                    }

                    if (ShowRecord.DEBUG) {
                        AdLog.info("StartupWatchDog", "isShowStartupAd:"
                                + isShowAds + ", isShowHotInterstitial = " + isShowHotInterstitial + ", mHotInterstitialTime = " + showRecord.mHotInterstitialTime + ", activity = " + activity);
                    }

                    // Starts of the ad activity or the template splash activity never trigger
                    // another ad.
                    if (!(activity instanceof AdActivity) && !(activity instanceof TemplateSplashActivity)) {
                        boolean isShowStartupPager = isShowAds || isShowHotInterstitial;
                        // Without a listener from init nothing is shown even when an ad is due.
                        if (isShowStartupPager && shownListener != null) {
                            if (ShowRecord.DEBUG) {
                                AdLog.info("StartupWatchDog", "showAds shownListener.showAds(activity)");
                            }

                            // 检测是否容许使用网络
                            if (AdCoreManager.isAllowUseNetwork) {
                                if (ShowRecord.DEBUG) {
                                    AdLog.info("StartupWatchDog", "isAllowUseNetwork is true");
                                }
                                // The interstitial path passes true and does not count as a
                                // startup show attempt.
                                if (isShowHotInterstitial) {
                                    shownListener.showAds(activity, true,
                                            showRecord.mSupplyQuantityTimes,
                                            showRecord.mAdDataSupplyTimes);
                                } else {
                                    // 增加次数
                                    showRecord.currentShowTimes += 1;
                                    // The splash path counts one attempt before calling the
                                    // listener; that count feeds the supply-quantity check of the
                                    // next hot start.
                                    shownListener.showAds(activity,
                                            false,
                                            showRecord.mSupplyQuantityTimes,
                                            showRecord.mAdDataSupplyTimes);
                                }

                                if (ShowRecord.DEBUG) {
                                    AdLog.info("StartupWatchDog", "watch() called with: isSupplyQuantity = [" + showRecord.isSupplyQuantity + "], need pv [" + !showRecord.isSupplyQuantity + "]");
                                }
                            } else {
                                if (ShowRecord.DEBUG) {
                                    AdLog.info("StartupWatchDog", "isAllowUseNetwork is false");
                                }
                                // With network use not allowed, a no-show with code 12205 for
                                // Splash is tracked instead of calling the listener.
                                TrackerUtils.trackNoShow(12205, "Splash");
                            }
                        }
                    }
                }
            } else if (isPassColdStartup) {
                // 非首次安装/更新启动
                if (!StartupAdManager.Holder.INSTANCE.isFirstInstallOrUpdateStartup) {
                    // The first start after a cold start counts as one show attempt, except on a
                    // first install or update launch.
                    ShowRecord showRecord = ShowRecord.ShowRecordStore.INSTANCE;
                    if (ShowRecord.DEBUG) {
                        AdLog.debug("StartupWatchDog", "increaseShowTimes() called currentShowTimes [" + showRecord.currentShowTimes + "]");
                    }
                    showRecord.currentShowTimes++;
                }
                // Consumed here so the next start after a background trip can take the hot-start
                // branch.
                isPassColdStartup = false;
                if (DEBUG) {
                    AdLog.info(TAG, "hot startup isPassColdStartup has set to false.");
                }
            } else { // 重新生成 launch_session_id
                // Neither a background return nor a cold start, but isAppHotStartUp still found a
                // hot start, for example after all pages were destroyed: a new session id is made
                // and the referrer saved.
                if (isAppHotStartUp) {
                    LaunchSession.setLaunchSessionId(UUID.randomUUID().toString());
                    ReferrerExcludeHelper.saveReferrer(url);
                    if (DEBUG) {
                        AdLog.info(TAG, "hot startup ,refresh launch_session_id");
                    }
                }
            }

            // 前台生命周期
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityStarted pre ++ activityCount = " + (activityForegroundList.size()));
            }
            // Added only after the checks above, so they saw the list without this activity.
            increaseForegroundActivityCount(activity.toString());

            if (DEBUG) {
                int activityCount = activityForegroundList.size();
                boolean callbackStop = isCallbackStop;
                AdLog.debug(TAG, "StartupLifecycle onActivityStarted activityCount : " + activityCount + "\nisCallbackStop : " + callbackStop + "\nactivity : " + activity.getClass().getSimpleName());
            }

            // onStart prefetching runs after the foreground list includes this activity.
            checkAndPrefetch(activity, "onStart");
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityStarted, END");
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityStopped() called with: activity = [" + activity + "]");
            }
            // Set on every stop and stays true until the last instance is destroyed; the hot-start
            // branch of onActivityStarted requires it.
            isCallbackStop = true;
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityStopped pre -- activityCount = " + activityForegroundList.size());
            }
            // Removed by the same toString key that onActivityStarted added.
            decreaseForegroundActivityCount(activity.toString());
            if (DEBUG) {
                AdLog.debug(TAG, "onActivityStopped after -- activityCount = " + activityForegroundList.size());
            }

            // Simple class name, the same form used as the prefetch key and stored as the start
            // activity name.
            final String activityName = activity.getClass().getSimpleName();
            if (DEBUG) {
                int activityCount = activityForegroundList.size();
                boolean callbackStop = isCallbackStop;
                AdLog.info(TAG, "StartupLifecycle onActivityStopped activityCount : " + activityCount + "\nisCallbackStop : " + callbackStop + "\nactivity : " + activityName);
            }
            // The last visible activity stopped, so the app has gone to the background.
            if (activityForegroundList.size() == 0) {
                // Background, not exit: onActivityDestroyed sets isExit true only when the last
                // instance is destroyed.
                AppExitState.Holder.INSTANCE.isExit = false;
                // Read back through getBackstage; onActivityStarted and onActivityResumed clear
                // it.
                setBackstage(true);
                if (DEBUG) {
                    AdLog.info(TAG, "StartupLifecycle onActivityStopped Back to the background");
                }
                // 开屏不做跳转记录
                if (!(activity instanceof AdActivity) && !(activity instanceof TemplateSplashActivity)) {
                    if (DEBUG) {
                        AdLog.info(TAG, "StartupLifecycle onActivityStopped 不是开屏Activity，设置name : " + activityName);
                    }
                    if (MtbDataManager.DEBUG) {
                        AdLog.debug("StartupTAG", "setStartActivityName activity: " + activityName);
                    }
                    // Records the last ordinary activity the user left from, skipping the splash
                    // and ad activities.
                    MtbDataManager.StartupInfo.startActivityName = activityName;
                }
                // home键到桌面
                recordLastBackTime();
                // The back time recorded just before this is the base that getBackgroundDuration
                // measures from at the next hot start.
                StartupAdManager.Holder.INSTANCE.reportState(16, "home键到桌面");
            }
            // onStop prefetching runs for every stopped activity, whether or not the app went to
            // the background.
            checkAndPrefetch(activity, "onStop");
        }
    }
}
