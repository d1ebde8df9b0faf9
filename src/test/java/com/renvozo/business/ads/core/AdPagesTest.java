/*
 * Runs the SDK's intent-started pages under Robolectric and checks what each one shows and when it
 * closes. A full-screen ad is put into AdCacheUtils.cache under its format key before
 * ThirdFullVideoContainerActivity starts with that format as its adFormat extra. The page's
 * FullScreenAdSdk records each call it gets in calls, and the tests compare that list in order.
 * The short-play page gets a view intent whose query carries the url and share flag, and the
 * timing page reads records placed in LeakConstans.leakList. This static state is cleared after
 * each test so cache entries and records do not carry into the next test.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.renvozo.business.ads.core.activity.ThirdFullVideoContainerActivity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.leaks.LeakActivity;
import com.renvozo.business.ads.core.shortplay.MtbShortPlayActivity;
import com.renvozo.business.ads.utils.AdCacheUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import leakdata.FileGenerateClickListener;
import leakdata.LeakConstans;
import leakdata.LeakRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import request.AbsAdRequest;
import thirdsdk.FullScreenAdSdk;

/** The SDK's own pages started by intent: third-party full-screen ad, short play, timing records. */
@RunWith(RobolectricTestRunner.class)
public class AdPagesTest {

    /**
     * Empties the ad cache, the timing records and both timing bounds, all of which are static and
     * would otherwise survive into the next test.
     */
    @After
    public void reset() {
        AdCacheUtils.cache.clear();
        LeakConstans.leakList.clear();
        LeakConstans.startTime = 0;
        LeakConstans.endTime = 0;
    }

    /**
     * Builds an ad whose position is named after the format key (format "1" gives position
     * "pos_1") and caches it under that key, where the page finds it through its adFormat extra. A
     * skipSeconds of zero or less leaves skip_info null, and the page then shows a close button
     * instead of a countdown.
     */
    private static FullScreenAdSdk cachedAd(String format, int skipSeconds) {
        SyncLoadParams params = new SyncLoadParams();
        params.adPositionId = "pos_" + format;
        params.dspName = "pangle";
        // The empty anonymous subclass only provides an AbsAdRequest instance to carry the
        // priority bean.
        AbsAdRequest request = new AbsAdRequest() { };
        request.priorityBean = new AdIdxBean.PriorityBean();
        if (skipSeconds > 0) {
            request.priorityBean.skip_info = new AdIdxBean.SkipInfo();
            request.priorityBean.skip_info.countdown = skipSeconds;
        }
        FullScreenAdSdk ad = new FullScreenAdSdk(params, request);
        AdCacheUtils.cache.put(format, ad);
        return ad;
    }

    /**
     * The format travels as an int extra, while the cache key is its string form. setup runs
     * create, start and resume, so the page has already bound its cached ad when the test reads
     * it.
     */
    private static ActivityController<ThirdFullVideoContainerActivity> startFull(int format) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdFullVideoContainerActivity.class)
                .putExtra("adFormat", format);
        return Robolectric.buildActivity(ThirdFullVideoContainerActivity.class, intent).setup();
    }

    @Test
    public void fullScreenAdWithSkipCountdownClosesWhenTheCountEndsAndIgnoresBack() {
        FullScreenAdSdk ad = cachedAd("1", 3);
        ThirdFullVideoContainerActivity page = startFull(1).get();

        assertEquals("ad for position pos_1", ad.adView.getText().toString());
        assertNotNull(page.countDownView);
        assertNull(page.closeView);
        // The countdown label starts at the skip seconds, here 3.
        assertEquals("3 跳过", page.countDownView.getText().toString());

        // While the countdown runs, back is consumed and the page stays open.
        page.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(page.isFinishing());

        // Worked timing: one second of main-looper time takes the label from 3 to 2, and two more
        // seconds reach zero, which finishes the page after the ad has recorded ticking_end and
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 跳过", page.countDownView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.isFinishing());
        assertTrue(ad.calls.contains("ticking_end"));
        assertTrue(ad.calls.contains("close"));
    }

    @Test
    public void fullScreenAdWithoutSkipShowsCloseAndTheSdkCanCloseIt() {
        FullScreenAdSdk ad = cachedAd("3", 0);
        ActivityController<ThirdFullVideoContainerActivity> controller = startFull(3);
        ThirdFullVideoContainerActivity page = controller.get();
        assertNull(page.countDownView);
        assertNotNull(page.closeView);
        // With no countdown, ticking_end is already recorded once the page is set up.
        assertTrue(ad.calls.contains("ticking_end"));

        controller.pause().resume();
        // The ad's own close must finish the page, as the close button does.
        ad.userClosed();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        // The full call order: ticking_end, bind and resume at start, then the pause/resume pair,
        // close from userClosed, and pause and destroy from the lifecycle.
        assertEquals("[ticking_end, bind, resume, pause, resume, close, pause, destroy]", ad.calls.toString());

        // Another format finds nothing cached: an empty page with only the close button.
        cachedAd("1", 0);
        // The cache only holds key "1", so format 2 binds no ad and the page shows just its close
        // button.
        ThirdFullVideoContainerActivity other = startFull(2).get();
        assertNull(other.thirdSdkFullAd);
        other.closeView.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void shortPlayShowsTheWebPageOfItsUrlAndFinishesWithoutOne() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mtb://shortplay?url=https%3A%2F%2Fexample.com%2Fplay&share=1"));
        intent.setClass(RuntimeEnvironment.getApplication(), MtbShortPlayActivity.class);
        ActivityController<MtbShortPlayActivity> controller = Robolectric.buildActivity(MtbShortPlayActivity.class, intent).setup();
        MtbShortPlayActivity page = controller.get();
        assertFalse(page.isFinishing());
        assertNotNull(page.webFragment.webView);
        // The url query parameter arrives percent-decoded as the loaded address, and share=1 sets
        // KEY_SHARE in the fragment's arguments.
        assertEquals("https://example.com/play", shadowOf(page.webFragment.webView).getLastLoadedUrl());
        assertTrue(page.webFragment.getArguments().getBoolean(shortplayweb.FragmentFactory.KEY_SHARE));
        // Turned: the restored page is kept, not doubled.
        page = controller.recreate().get();
        // After recreate, the fragment the system restored is reused instead of a second one being
        // added.
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        assertSame(page.webFragment, page.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // With no url parameter, the page finishes during setup and never creates its web
        // fragment.
        Intent empty = new Intent(Intent.ACTION_VIEW, Uri.parse("mtb://shortplay?share=1"));
        empty.setClass(RuntimeEnvironment.getApplication(), MtbShortPlayActivity.class);
        MtbShortPlayActivity none = Robolectric.buildActivity(MtbShortPlayActivity.class, empty).setup().get();
        assertTrue(none.isFinishing());
        assertNull(none.webFragment);
    }

    @Test
    public void leakPageListsTheTimingRecordsAndWritesTheFile() throws Exception {
        // Two records for position 1, 400 ms apart.
        LeakConstans.leakList.add(new LeakRecord(1000L, "1", "enter_ad_activity", "进入开屏页"));
        LeakConstans.leakList.add(new LeakRecord(1400L, "1", "load_bitmaps", "图片结束"));
        LeakActivity page = Robolectric.buildActivity(LeakActivity.class).setup().get();

        StringBuilder texts = new StringBuilder();
        // Gathers every text under the scroll view, each followed by '|', so one contains check
        // can find a whole row.
        collect(page.scrollView, texts);
        // The second record's row shows 400 ms (1400 − 1000) for both values and a ratio of 1.0,
        // which is 400/400.
        assertTrue(texts.toString(), texts.toString().contains("消耗:400ms  总时间:400ms \n占比:1.0\n广告位:1"));
        assertTrue(texts.toString().contains("标记：load_bitmaps"));

        // The click writes one tab-separated line per record into the app's files directory: tag,
        // position, milliseconds since the previous record (0 for the first), then the
        // description.
        page.generateButton.performClick();
        File file = new File(page.getFilesDir(), FileGenerateClickListener.FILE_NAME);
        String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertEquals("enter_ad_activity\t1\t0ms\t进入开屏页\nload_bitmaps\t1\t400ms\t图片结束\n", written);
    }

    /**
     * Depth-first walk that appends each TextView's text followed by '|' and recurses into every
     * ViewGroup's children in index order.
     */
    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
