/*
 * Tests the list of recent snapshot tasks and the video page of one task. The camera presenter's
 * joinVideoToSnapshot writes the row that SnapshotTaskActivity then lists. Choosing a row hides
 * the task fragment and plays the album path, and the video page's back button removes the video
 * and shows the list again.
 */
package com.renvozo.myxj.applecamera;

import com.renvozo.myxj.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvozo.myxj.applecamera.activity.SnapshotTaskActivity;
import com.renvozo.myxj.applecamera.presenter.AppleCameraPresenter;
import com.renvozo.sencecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the recent snapshot tasks (rows the camera presenter wrote) and a task's video page. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTaskTest {
    @Test
    public void choosingATaskPlaysItsVideoAndBackReturnsToTheList() {
        // The temporary path does not exist, yet a task row for the album file is still recorded.
        new AppleCameraPresenter().joinVideoToSnapshot("/tmp/missing_temp.mp4", "/album/VID_1.mp4");
        SnapshotTaskActivity page = Robolectric.buildActivity(SnapshotTaskActivity.class).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.tv_snapshot_empty).getVisibility());
        // Each row shows the album file's name and a duration, here 0.0 s.
        TextView row = (TextView) Ui.withText(page.findViewById(R.id.ll_snapshot_tasks), "VID_1.mp4 (0.0 s)");
        assertNotNull(row);

        row.performClick();
        Ui.idle(0);
        VideoView video = page.findViewById(R.id.vv_snapshot_video);
        assertEquals("/album/VID_1.mp4", shadowOf(video).getVideoPath());
        // The task fragment is hidden, not removed, so the back button can show it again.
        assertTrue(page.getTaskFragment().isHidden());

        page.findViewById(R.id.btn_snapshot_video_back).performClick();
        Ui.idle(0);
        assertNull(page.findViewById(R.id.vv_snapshot_video));
        assertTrue(page.getTaskFragment().isVisible());
    }
}
