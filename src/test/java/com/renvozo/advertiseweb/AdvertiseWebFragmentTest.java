/*
 * Robolectric tests that host AdvertiseWebFragment in a bare FragmentActivity and check what its
 * CommonWebView records in `loaded` and what it reports. The first test covers the page address
 * and appear event on open, two stat-script calls once the page finishes, a download record, and a
 * disappear event on pause and stop. The other tests cover a renderer crash and a page preloaded
 * through WebViewPreloadManager. Each test builds its own activity, and open() drains the main
 * looper before any assertion.
 */
package com.renvozo.advertiseweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.immersive.ad.MTImmersiveAdEvent;
import com.renvozo.immersive.ad.report.DataReport;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.constants.ContentType;
import com.renvozo.mtcpweb.entity.AdvertiseWebModel;
import com.renvozo.mtcpweb.preload.WebViewPreloadManager;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The ad landing page: its web view, the stat script on page finish, the appear events, downloads. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseWebFragmentTest {
    private static final String URL = "https://landing.example/app";

    /**
     * DataReport.DOWNLOADS and the error callback on the MTImmersiveAdEvent singleton are static.
     * Without this, the size-1 download check would count rows left by an earlier test, and the
     * crash test's callback would stay registered.
     */
    @After
    public void tearDown() {
        DataReport.DOWNLOADS.clear();
        MTImmersiveAdEvent.getInstance().setMtImWebViewErrorCallback(null);
    }

    /**
     * The model carries ad_id "11" and ad_idea_id "22". assertStatScript looks for the first value
     * in the stat call, and the download test looks for the second in the download row.
     */
    private static LaunchWebParams params() {
        AdvertiseWebModel model = new AdvertiseWebModel(new HashMap<>(Map.of("ad_id", "11", "ad_idea_id", "22", "gid", "g1")), "page_1",
                null, false, "key", false, false, ContentType.JustJump, 0);
        return new LaunchWebParams.Builder(URL, "").setAdvertiseWebModel(model).create();
    }

    /**
     * commitNow attaches the fragment at once, and idle() then runs work it posted to the main
     * looper. Because of this, the loads queued on start are already in `loaded` when this
     * returns. The cast expects the fragment's root view to be the CommonWebView itself.
     */
    private static CommonWebView open(ActivityController<FragmentActivity> controller) {
        AdvertiseWebFragment fragment = AdvertiseWebFragment.getInstance(params());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return (CommonWebView) fragment.getView();
    }

    /**
     * Expects exactly the pair: first a script that defines _adStatInit_, then a call to
     * window._adStatInit_ with JSON holding ad_id 11. The loaded string is the failure message, so
     * a mismatch shows it.
     */
    private static void assertStatScript(List<String> loaded) {
        assertTrue(loaded.get(0), loaded.get(0).startsWith("javascript:") && loaded.get(0).contains("_adStatInit_ ="));
        assertTrue(loaded.get(1), loaded.get(1).startsWith("javascript:window._adStatInit_")
                && loaded.get(1).contains("\"ad_id\":\"11\""));
    }

    @Test
    public void loadsThePageInjectsStatsOnFinishAndReportsDownloads() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommonWebView web = open(controller);
        // Opening yields two entries, the page at index 0 and the appear event at index 1. Any
        // extra load here would also shift the later index checks.
        assertEquals(List.of(URL, "javascript:window.dispatchEvent(new Event('_adViewDidAppear_'))"), web.loaded);

        // Finishing the page appends the stat pair at indexes 2 and 3.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertStatScript(web.loaded.subList(2, 4));

        // The download row takes its url from the listener, its ad_idea_id from the model, and an
        // empty oaid.
        shadowOf(web).getDownloadListener().onDownloadStart("https://landing.example/app.apk", "", "", "", 1L);
        assertEquals(1, DataReport.DOWNLOADS.size());
        assertEquals("https://landing.example/app.apk", DataReport.DOWNLOADS.get(0).get("download_url"));
        assertEquals("22", DataReport.DOWNLOADS.get(0).get("ad_idea_id"));
        assertEquals("", DataReport.DOWNLOADS.get(0).get("oaid"));

        controller.pause().stop();
        // The disappear event must be the very next load after the stat pair, at index 4.
        assertEquals("javascript:window.dispatchEvent(new Event('_adViewDidDisappear_'))", web.loaded.get(4));
    }

    @Test
    public void rendererCrashDropsTheViewAndReportsThePageError() {
        List<String> errors = new ArrayList<>();
        MTImmersiveAdEvent.getInstance().setMtImWebViewErrorCallback(() -> errors.add("page error"));
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CommonWebView web = open(controller);

        // onRenderProcessGone with null details must return true. It must also detach and destroy
        // the view, show the toast and run the registered callback once.
        assertTrue(shadowOf(web).getWebViewClient().onRenderProcessGone(web, null));
        assertNull(web.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals("The page stopped working", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("page error"), errors);
    }

    @Test
    public void preloadedPageGetsTheStatsWhenItFinishes() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Preloading the same address first must still leave the opened view recording the page at
        // index 0 and getting the stat pair at 2 and 3 on finish.
        WebViewPreloadManager.getInstance().preload(controller.get(), URL);
        CommonWebView web = open(controller);
        assertEquals(URL, web.loaded.get(0));

        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertStatScript(web.loaded.subList(2, 4));
    }
}
