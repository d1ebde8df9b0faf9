/*
 * Checks that the background-board player of a floating backboard ad tells its host when play
 * starts and gives one progress value per second of play. It also checks that these values stop
 * once the player is paused. The player gets an ad with one video element, a request, sync-load
 * params for position 201 and a callback that writes to the events list. A 16-byte temp file
 * serves as the local source, and playback time advances only as the main looper clock is moved.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.MtbVideoProgressCallback;
import com.renvozo.business.ads.meitu.KitRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The background-board player of a floating backboard: it tells its host the play and each second played. */
@RunWith(RobolectricTestRunner.class)
public class MtbBgBoarderPlayerViewTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void aFloatingBackboardReportsPlayAndOneProgressTickASecondUntilPaused() throws Exception {
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file holds only 16 zero bytes; it just has to exist at the path given to the player.
        File video = File.createTempFile("advideo", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        AdDataBean ad = new AdDataBean();
        ad.render_info = new RenderInfoBean();
        ad.render_info.template = RenderInfoBean.TemplateConstants.FLOATING_BACKBOARD;
        ElementsBean element = new ElementsBean();
        element.element_type = ElementsBean.TYPE_VIDEO;
        element.resource = "https://ads.example/board.mp4";
        element.floating_appear_time = 10000;
        ad.render_info.elements = Collections.singletonList(element);
        SyncLoadParams params = new SyncLoadParams();
        params.adPositionId = "201";
        MtbBgBoarderPlayerView view = new MtbBgBoarderPlayerView(activity, ad, new KitRequest.Builder().create(), null,
                element.resource, null, params, new MtbVideoProgressCallback() {
                    @Override public void onPlay() { events.add("play"); }
                    @Override public void onProgress(View v, long positionMs) { events.add(String.valueOf(positionMs)); }
                });
        // Both the remote URL and the local path are set before any start call.
        view.setDateSourceUrl(element.resource);
        view.setDataSourcePath(video.getPath());
        activity.setContentView(view);

        // startNoAutoPlay then start; after one idle the view must report that it is playing.
        view.startNoAutoPlay();
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPlaying());
        // Two seconds of looper time must yield progress at 0, 1000 and 2000 ms; the three seconds
        // after pause must add nothing, giving "play, 0, 1000, 2000".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        view.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals("[play, 0, 1000, 2000]", events.toString());
        video.delete();
    }
}
