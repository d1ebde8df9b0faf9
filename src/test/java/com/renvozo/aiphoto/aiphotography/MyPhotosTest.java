package com.renvozo.aiphoto.aiphotography;

import static com.renvozo.aiphoto.aiphotography.AIPhotoTestSupport.profile;
import static com.renvozo.aiphoto.aiphotography.AIPhotoTestSupport.task;
import static com.renvozo.aiphoto.aiphotography.AIPhotoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aiphotostub.AIPhotoServer;
import aiphotostub.AnalyticsSdk;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renvozo.aiphoto.aiphotography.activity.AIPhotoListActivity;
import com.renvozo.aiphoto.aiphotography.statics.AIPhotographyStatics;
import com.renvozo.aiphoto.common.service.StaticService;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** "My AI photos" (AIPhotoListActivity with its list fragment and view model), over the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {
    /**
     * Kept so tearDown can close whatever activity the test opened.
     */
    private ActivityController<AIPhotoListActivity> controller;

    @Before
    public void setUp() {
        AIPhotoTestSupport.reset();
        StaticService.account.login("u1");
        AIPhotoServer.User user = AIPhotoServer.get().user("u1");
        user.profiles.add(profile("p1", 2, true));
        // 25 finished tasks, "Task 0" to "Task 24", with no photos. That is more than one page of
        // 20.
        for (int i = 0; i < 25; i++) user.tasks.add(task("t" + i, 2, "Task " + i, 1));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        AIPhotoTestSupport.reset();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row not laid out, so callers check for
     * null before calling this.
     */
    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** A task being made is asked about again after the server's rotation, and its row follows it. */
    @Test
    public void runningTaskIsPolledUntilDone() {
        AIPhotoServer.User user = AIPhotoServer.get().user("u1");
        user.tasks.clear();
        // Leaves one task in progress, with a one-second server rotation so a status change is
        // picked up soon.
        user.rotationSeconds = 1;
        Map<String, Object> making = task("m1", 1, "Making one", 1);
        user.tasks.add(making);
        controller = Robolectric.buildActivity(AIPhotoListActivity.class).setup();
        RecyclerView list = controller.get().getMyPhotographyFragment().getRecyclerView();
        // Three items are the header, the title of "Making one" at 1 and its row at 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null
                && text(list, 2, R.id.tv_row_status).equals("Making"));

        // Changes the shared map under the server's monitor.
        synchronized (AIPhotoServer.get()) {
            making.put("status", 2);
        }
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null && text(list, 2, R.id.tv_row_status).equals("Done"));
        assertEquals("Making one", text(list, 1, R.id.tv_row_title));
    }

    @Test
    public void listLoadsPageByPageDeletesAndRecordsTheExit() {
        controller = Robolectric.buildActivity(AIPhotoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AIPhotoListActivity.class).putExtra("FROM_HOME", true)).setup();
        AIPhotoListActivity activity = controller.get();
        RecyclerView list = activity.getMyPhotographyFragment().getRecyclerView();

        // First page: the face-id header, then a title and a row for each of 20 tasks.
        waitFor(() -> list.getAdapter().getItemCount() == 41 && list.findViewHolderForAdapterPosition(0) != null
                && text(list, 0, R.id.tv_row_status).equals("Done"));
        assertEquals("My face id", text(list, 0, R.id.tv_row_title));
        assertEquals("Task 0", text(list, 1, R.id.tv_row_title));
        assertEquals("Done", text(list, 2, R.id.tv_row_status));

        // Near the end the next page comes: 5 more tasks.
        list.scrollToPosition(40);
        // 51 is 41 plus 5 tasks times 2.
        waitFor(() -> list.getAdapter().getItemCount() == 51);

        // Delete "Task 0": its row and its title go.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_row_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 49 is 51 minus the deleted task's title and row. "Task 1" then moves up to position 1.
        waitFor(() -> list.getAdapter().getItemCount() == 49);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && text(list, 1, R.id.tv_row_title).equals("Task 1"));

        // Back closes the page and records its removal.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        boolean recorded = false;
        for (AnalyticsSdk.Event event : AnalyticsSdk.events()) {
            // The |= keeps a match once found, so any one page_remove event for this page's name
            // passes.
            recorded |= event.name.equals("page_remove") && AIPhotographyStatics.pageName.equals(event.params.get("page"));
        }
        assertTrue(recorded);
    }
}
