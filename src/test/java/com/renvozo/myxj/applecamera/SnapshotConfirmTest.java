/*
 * Tests the snapshot confirm page, which is started through AppleSnapShotConfirmActivity.start
 * with a video input. The intent that start fires from a plain host activity is captured and used
 * to build the page. setUp writes a four-byte clip that every input points to, so a saved copy can
 * be checked by its size. The tests cover a save with the media permissions granted, the request
 * and rationale flow when they are not, a clip that disappears before saving and a start with no
 * input. SnapshotTaskManager keeps confirm view models statically, so tearDown empties them.
 */
package com.renvozo.myxj.applecamera;

import com.renvozo.myxj.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.renvozo.myxj.applecamera.activity.AppleSnapShotConfirmActivity;
import com.renvozo.myxj.applecamera.fragment.AppleSnapShotResultFragment;
import com.renvozo.myxj.applecamera.helper.SnapshotTaskManager;
import com.renvozo.myxj.common.widget.dialog.ResetConfirmDialog;
import com.renvozo.myxj.video.base.BaseVideoInput;
import com.renvozo.sencecamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Job 1: snapshot confirm, save, result page; the storage permission request and its result. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotConfirmTest {
    /**
     * Both media permissions are granted, requested and compared as one pair.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    private Application app;
    /**
     * Four bytes long, so the saved copy is expected to measure 4.
     */
    private File clip;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clip = new File(app.getCacheDir(), "snap.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
    }

    @After
    public void tearDown() {
        SnapshotTaskManager.confirmViewModels.clear();
    }

    private AppleSnapShotConfirmActivity startConfirm() {
        BaseVideoInput input = new BaseVideoInput();
        // The duration is 5200, which the page shows as 5.2 s next to the 720 × 1280 size.
        input.setTempVideoSavePath(clip.getPath());
        input.setOutputWidth(720);
        input.setOutputHeight(1280);
        input.setDuration(5200);
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        AppleSnapShotConfirmActivity.start(camera, input, null);
        // start only launches an intent from the given context, so the confirm page is built from
        // the intent it sent.
        Intent started = shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(AppleSnapShotConfirmActivity.class, started).setup().get();
    }

    @Test
    public void saveShowsResultWithTheAlbumCopy() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        AppleSnapShotConfirmActivity page = startConfirm();
        assertEquals("720 × 1280, 5.2 s", ((TextView) page.findViewById(R.id.tv_snapshot_info)).getText().toString());
        page.findViewById(R.id.btn_snapshot_save).performClick();
        Ui.idle(0);
        TextView result = page.findViewById(R.id.tv_snapshot_result);
        // The save completes off the main thread, so the test waits for the result text and then
        // reads the saved path that follows the "Saved to " prefix.
        Ui.await(() -> result.getText().toString().startsWith("Saved to "));
        File saved = new File(result.getText().toString().substring("Saved to ".length()));
        assertEquals(4, saved.length());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fl_result) instanceof AppleSnapShotResultFragment);
        // Back from the result page returns to the confirm page; back there finishes with RESULT_OK.
        page.onBackPressed();
        Ui.idle(0);
        assertNull(page.findViewById(R.id.tv_snapshot_result));
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(-1, shadowOf(page).getResultCode());
    }

    @Test
    public void saveWithoutStorageAsksThenDenialAndGrantDriveTheDialog() {
        AppleSnapShotConfirmActivity page = startConfirm();
        page.findViewById(R.id.btn_snapshot_save).performClick();
        Ui.idle(0);
        // Without the permissions, the save first shows a rationale dialog, and only its positive
        // button issues the request.
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(0);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        // The request is expected to use request code 17, which the results below repeat.
        assertEquals(17, shadowOf(page).getLastRequestedPermission().requestCode);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The denial is delivered by calling the callback directly, which opens a
        // ResetConfirmDialog.
        page.onRequestPermissionsResult(17, STORAGE, denied);
        Ui.idle(0);
        ResetConfirmDialog deniedDialog = (ResetConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(deniedDialog.isShowing());
        // After a denial, the page must not both have a finished save and show its result view.
        assertFalse(SnapshotTaskManager.finished.getValue() != null && page.findViewById(R.id.tv_snapshot_result) != null);

        shadowOf(app).grantPermissions(STORAGE);
        // Once the permissions are granted, a second result with both entries 0, which is
        // PERMISSION_GRANTED, dismisses the denial dialog.
        page.onRequestPermissionsResult(17, STORAGE, new int[]{0, 0});
        assertFalse(deniedDialog.isShowing());
    }

    @Test
    public void lostVideoShowsTheSaveFailed() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        AppleSnapShotConfirmActivity page = startConfirm();
        // Deleting the clip after the page opens makes the save fail, and the failure is reported
        // in the same result text view.
        assertTrue(clip.delete());
        page.findViewById(R.id.btn_snapshot_save).performClick();
        Ui.idle(0);
        TextView result = page.findViewById(R.id.tv_snapshot_result);
        Ui.await(() -> result.getText().toString().equals("The snapshot could not be saved"));
    }

    @Test
    public void startWithoutVideoOpensNothing() {
        // With a null input, start sends no intent.
        AppleSnapShotConfirmActivity.start(app, null, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(app);
    }
}
