/*
 * Tests PlayerView's status callbacks through play, pause, resume and completion, and its error
 * path when the local file is missing. The player helper wires an ad with id 7, a request and
 * params for position 101, a video URL and a cover image URL. It logs each PlayerStatusListener
 * call into the events list. Moving the main looper clock drives playback. The final play report
 * is polled in wall time because it may arrive after the looper work has run.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.mtplayer.widget.MTVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.ReportServer;
import cache.ErrorUrlCache;

/** The ad video player on the plain player stand-in: play, pause, resume, completion and errors. */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {
    /**
     * JUnit makes a new instance per test, so the status log starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private SyncLoadParams params;

    @Before
    public void setUp() {
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        params = new SyncLoadParams();
        params.adPositionId = "101";
    }

    @After
    public void tearDown() {
        // Both the report list and the error URL map are static, so they are cleared after each
        // test.
        ReportServer.received.clear();
        ErrorUrlCache.ERROR_URLS.clear();
    }

    private PlayerView player(String path) {
        AdDataBean ad = new AdDataBean();
        ad.ad_id = "7";
        KitRequest request = new KitRequest.Builder().setAdPositionId("101").create();
        // The cover image URL passed here is the key expected in ErrorUrlCache when playback
        // fails.
        PlayerView view = new PlayerView(activity, ad, request, null, "https://ads.example/v.mp4",
                "https://ads.example/v.jpg", true, params);
        view.setDateSourceUrl("https://ads.example/v.mp4");
        view.setDataSourcePath(path);
        view.setPlayerStatusListener(new VideoBaseLayout.PlayerStatusListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onResume() { events.add("resume"); }
            @Override public void onComplete() { events.add("complete"); }
        });
        activity.setContentView(view);
        return view;
    }

    @Test
    public void playsPausesResumesAndReportsThePlayedVideoAtItsEnd() throws Exception {
        File video = File.createTempFile("advideo", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        PlayerView view = player(video.getPath());
        view.startNoAutoPlay();
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        MTVideoView media = view.getMediaPlayer();
        assertTrue(media.isPlaying());
        // The audio volume is expected to be 0 right after start.
        assertEquals(0f, media.getAudioVolume(), 0f);
        assertEquals("[start]", events.toString());

        // 5000 ms play, then pause; 5000 more ms pass while paused. The log must show only "start,
        // resume", so pause itself adds no entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        view.pause();
        assertFalse(media.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        view.resume();
        assertTrue(media.isPlaying());
        assertEquals("[start, resume]", events.toString());

        // Only the 5000 ms played before pause count, so moving by DEFAULT_DURATION_MS minus 5000
        // reaches the end, and complete is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MTVideoView.DEFAULT_DURATION_MS - 5000));
        assertEquals("[start, resume, complete]", events.toString());
        // The expected play report includes action playvideo, ad 7, position 101, time=15.00 and
        // type=2.
        String played = "player action=playvideo ad_id=7 ad_position_id=101 dsp=meitu time=15.00 type=2";
        // Polls for up to 5 seconds in 10 ms sleeps, then asserts with the list as the message so
        // a miss shows what did arrive.
        long end = System.currentTimeMillis() + 5000;
        while (!ReportServer.received.contains(played) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains(played));
        video.delete();
    }

    @Test
    public void aVideoThatCannotPlayIsReportedAndItsFirstFrameMarkedFailed() {
        // The path points into the cache directory at a file that is never written, so the player
        // cannot open it.
        PlayerView view = player(new File(activity.getCacheDir(), "missing.mp4").getPath());
        view.startNoAutoPlay();
        shadowOf(Looper.getMainLooper()).idle();

        // No status callback may fire, an error report must include what 1 and extra -1004, and
        // the cover URL must be added to the error cache.
        assertEquals("[]", events.toString());
        assertTrue(ReportServer.received.toString(), ReportServer.received.toString().contains("err_msg=player_error what:1 extra:-1004"));
        assertTrue(ErrorUrlCache.ERROR_URLS.containsKey("https://ads.example/v.jpg"));
    }
}
