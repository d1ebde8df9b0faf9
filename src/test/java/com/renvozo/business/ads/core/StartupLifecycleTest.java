/*
 * Runs the startup lifecycle on Robolectric activities and records what it does in calls:
 * foreground and background from the watchdog listener, and each splash request from the callback
 * given to init. One activity is sent to the background and brought back under changing server
 * settings to check when a hot start asks for a splash or for the interstitial, then destroyed to
 * check the exit reset. Other tests cover positions prefetched for a page event and a deep link
 * held back until the next resume. tearDown resets the many singletons these paths touch.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.agent.setting.AdSettingAgent;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.utils.AppExitState;
import com.renvozo.business.ads.core.utils.UvOperationCountsHelper;
import com.renvozo.business.ads.meitu.utils.MtbWidgetHelper;
import com.renvozo.immersive.ad.MTImmersiveAD;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import adserver.AdServer;
import dspconfig.DspConfigManager;
import prefetch.AdsPrefetchCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import watchdog.AppFgBgWatchDog;
import watchdog.ShowRecord;
import watchdog.StartupPageState;

/** StartupActivityLifeCycle driven by an app's activity callbacks: cold and hot starts, splash asks. */
@RunWith(RobolectricTestRunner.class)
public class StartupLifecycleTest {
    /**
     * Asserts compare the whole list as a string, so both the order and the count of entries
     * matter.
     */
    private final List<String> calls = new ArrayList<>();
    private final AppFgBgWatchDog.FgBgListener fgBg = new AppFgBgWatchDog.FgBgListener() {
        @Override public void onForeground(Activity activity) { calls.add("foreground"); }
        @Override public void onBackground(Activity activity) { calls.add("background"); }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdCoreManager.init(app);
        StartupAdManager.Holder.INSTANCE.isEnableHotStartup = true;
        AppFgBgWatchDog.Holder.INSTANCE.addListener(fgBg);
        // The callback keeps only the activity's simple name and the interstitial flag; the other
        // two arguments are ignored.
        StartupActivityLifeCycle.get(app).init(true, (activity, hotInterstitial, supply, dataSupply) ->
                calls.add("showAds " + activity.getClass().getSimpleName() + " interstitial=" + hotInterstitial));
    }

    @After
    public void tearDown() {
        AppFgBgWatchDog watchDog = AppFgBgWatchDog.Holder.INSTANCE;
        watchDog.removeListener(fgBg);
        watchDog.mResumedActivities.clear();
        ShowRecord record = ShowRecord.ShowRecordStore.INSTANCE;
        record.isLastStartupShowSuccess = false;
        record.currentShowTimes = 0;
        record.currentShowSuccessTimes = 0;
        AdServer.INSTANCE.clear();
        AdSettingAgent.setSettings(null);
        StartupPageState.Holder.INSTANCE.isColdStartup = true;
        StartupPageState.Holder.INSTANCE.isAllPageDestroyed = false;
        StartupAdManager manager = StartupAdManager.Holder.INSTANCE;
        manager.isEnableHotStartup = false;
        manager.states.clear();
        manager.startupEngine.mIsThirdVipDp = false;
        manager.startupEngine.mMtbStartupDeepLinkLauncher = null;
        StartupActivityLifeCycle.clearLastBackTime();
        UvOperationCountsHelper.hotStartTimestamps.clear();
        MTImmersiveAD.openedDeepLinks.clear();
        DspConfigManager.Holder.INSTANCE.nodes.clear();
    }

    /**
     * Advancing the main looper clock while stopped makes millis the time away that the interval
     * rules measure.
     */
    private static void background(ActivityController<Activity> page, long millis) {
        page.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void hotStartAsksForTheSplashByTheIntervalRulesAndExitResetsTheLaunch() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // A cold start logs only foreground; the splash callback is not called for it.
        assertEquals("[foreground]", calls.toString());
        assertEquals(1, com.renvozo.business.ads.core.MtbDataManager.StartupInfo.startupStatus);

        // Back from another app (Robolectric's referrer "referrer"): no splash.
        background(page, 10_000);
        assertTrue(StartupAdManager.Holder.INSTANCE.states.contains(16));
        page.restart().start().resume();
        assertEquals("[foreground, background, foreground]", calls.toString());

        // Back from an app on the settings' exclude list (e.g. the launcher): a hot start, the splash is asked for.
        SettingsBean settings = AdServer.INSTANCE.settings;
        // Adding Robolectric's default referrer to the exclude list and running init again makes
        // the same return count as a hot start.
        settings.referrer_exclude_list.add("referrer");
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        calls.clear();
        background(page, 10_000);
        page.restart().start().resume();
        // The splash request comes between background and foreground, before the foreground
        // listener is told.
        assertEquals("[background, showAds Activity interstitial=false, foreground]", calls.toString());
        assertEquals(2, com.renvozo.business.ads.core.MtbDataManager.StartupInfo.startupStatus);

        // The last splash showed and the app was away less than the interval: the hot interstitial instead.
        settings.hot_startup_interval = 60_000;
        settings.hot_interstitial_time = 5_000;
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        ShowRecord record = ShowRecord.ShowRecordStore.INSTANCE;
        // With the last splash marked shown, 10000 ms away is under the 60000 ms interval but not
        // under the 5000 ms interstitial time, so the interstitial is asked for.
        record.recordShowSuccess(true); // as the generator records a shown splash (SplashPageTest)
        calls.clear();
        background(page, 10_000);
        page.restart().start().resume();
        assertEquals("[background, showAds Activity interstitial=true, foreground]", calls.toString());

        // Away less than the interstitial time too: nothing.
        calls.clear();
        // 2000 ms is under the 5000 ms interstitial time, so neither the splash nor the
        // interstitial is asked for.
        background(page, 2_000);
        page.restart().start().resume();
        assertEquals("[background, foreground]", calls.toString());

        // As many splashes shown as the frequency allows: nothing either.
        settings.hot_interstitial_time = 0;
        settings.hot_startup_frequency = 1;
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        // 120000 ms is past the 60000 ms interval, so only the frequency limit of 1, now reached,
        // explains why nothing is asked for.
        record.recordShowSuccess(false);
        calls.clear();
        background(page, 120_000);
        page.restart().start().resume();
        assertEquals("[background, foreground]", calls.toString());

        // The last page goes: the launch's record is reset and the load threads are shut down.
        ExecutorService pool = AdSessionPool.mLoadExecutorService;
        page.pause().stop().destroy();
        assertTrue(AppExitState.Holder.INSTANCE.isExit);
        assertEquals(0, record.currentShowTimes);
        assertFalse(record.isLastStartupShowSuccess);
        assertTrue(pool.isShutdown());
        assertFalse(AdSessionPool.getExecutor().isShutdown());
    }

    @Test
    public void pagesPrefetchThePositionsTheSettingsNameForTheirEvents() throws Exception {
        // The server's settings, loaded as the SDK starts.
        AdServer.INSTANCE.settings.prefetch_pages.put("Activity,onResume", "7, 8");
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        AdDataBean ad = new AdDataBean();
        ad.ad_id = "p7";
        AdServer.INSTANCE.ads.put("7", ad);
        try {
            Robolectric.buildActivity(Activity.class).setup();
            long end = System.currentTimeMillis() + 5000;
            // Polls up to 5 s in 5 ms steps because the prefetch runs off the test thread; it
            // waits for a cached 7 and at least two server requests.
            while (!AdsPrefetchCache.cache.containsKey("7") || AdServer.INSTANCE.requests.size() < 2) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(5);
            }
            assertEquals(ad, AdsPrefetchCache.cache.get("7"));
            // 8 has no ad on the server, so its key stays absent.
            assertFalse(AdsPrefetchCache.cache.containsKey("8"));
        } finally {
            AdSettingAgent.setSettings(null);
            AdServer.INSTANCE.clear();
            AdsPrefetchCache.cache.clear();
        }
    }

    @Test
    public void vipDeepLinkLeftBySplashOpensOnceOnTheNextResumedPage() {
        // A splash config node for position "1" makes the vip click's params belong to a splash
        // position.
        DspConfigNode splash = new DspConfigNode();
        splash.mAdPositionId = "1";
        splash.position_type = DspConfigNode.TYPE_SPLASH;
        DspConfigManager.Holder.INSTANCE.nodes.put("splash_cfg", splash);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        SyncLoadParams params = new SyncLoadParams();
        params.adPositionId = "1";
        // The click leaves the percent-encoded link pending instead of opening it, so nothing has
        // opened yet.
        MtbWidgetHelper.handleVipClick(page.get(), params, 3, "mtxx%3A%2F%2Fvip");
        assertTrue(MTImmersiveAD.openedDeepLinks.isEmpty());

        // The next resume opens the link once, decoded, and starts an activity whose data is that
        // link.
        page.pause().resume();
        assertEquals(1, MTImmersiveAD.openedDeepLinks.size());
        assertEquals("mtxx://vip", MTImmersiveAD.openedDeepLinks.get(0).uri.toString());
        assertEquals("mtxx://vip", shadowOf(page.get()).getNextStartedActivity().getDataString());

        // A second resume opens nothing more: the pending link is used only once.
        page.pause().resume();
        assertEquals(1, MTImmersiveAD.openedDeepLinks.size());
    }
}
