/*
 * Tests the auxiliary CCD camera page, its thumbnail viewer and the texture panel, using a
 * BaseCameraManager that takes frames and clips from the test in place of hardware. open() is the
 * normal path: the page shows a privacy dialog first, adds its preview fragment only after the
 * user agrees, and opens the camera on resume. setUp clears the click debounce and grants the
 * camera and media permissions, and tests that need a refusal withdraw one. The camera manager,
 * topic API, topic data, material server, selected texture and rotation flag are all process-wide,
 * so tearDown resets each of them after every test.
 */
package com.renvozo.myxj.auxiliaryscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvozo.myxj.Ui;
import com.renvozo.myxj.auxiliaryscreen.activity.AuxiliaryCCDCameraActivity;
import com.renvozo.myxj.auxiliaryscreen.activity.AuxiliaryThumbActivity;
import com.renvozo.myxj.auxiliaryscreen.fragment.AuxiliaryCCDPreviewFragment;
import com.renvozo.myxj.auxiliaryscreen.fragment.AuxiliaryTextureFragment;
import com.renvozo.myxj.auxiliaryscreen.presenter.AuxiliaryTexturePresenter;
import com.renvozo.myxj.ccdcamera.api.CCDTopicApi;
import com.renvozo.myxj.common.activity.BaseActivity;
import com.renvozo.myxj.common.util.AuxiliaryUtil;
import com.renvozo.sencecamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cameramanager.BaseCameraManager;
import gallery.Gallery;
import materialserver.MaterialServer;
import texturedata.TextureDataModel;
import topic.CCDTopicDataManager;

/** Job 6: the auxiliary CCD camera, its thumbnails and its texture panel. */
@RunWith(RobolectricTestRunner.class)
public class AuxiliaryCCDCameraTest {
    /**
     * The same singleton is used by the page, so the test can feed it input and read whether it is
     * open, recording or using the front camera.
     */
    private final BaseCameraManager camera = BaseCameraManager.getInstance();

    @Before
    public void setUp() {
        BaseActivity.isProcessing(0);
        // Both calls reset the process-wide click debounce to this test's clock.
        BaseActivity.isProcessing(0L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void tearDown() {
        camera.release();
        CCDTopicApi.getInstance().reset();
        CCDTopicDataManager.getInstance().release();
        MaterialServer.reset();
        TextureDataModel.selectedTexture = null;
        AuxiliaryUtil.isRotate = false;
    }

    /** Opens the camera page and agrees to the privacy policy it asks for. */
    private AuxiliaryCCDCameraActivity open() {
        ActivityController<AuxiliaryCCDCameraActivity> controller = Robolectric.buildActivity(AuxiliaryCCDCameraActivity.class).setup();
        AuxiliaryCCDCameraActivity page = controller.get();
        // Until the privacy dialog is answered, no preview fragment is added.
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.ccd_preview));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the dialog and idling 600 ms lets the preview fragment be committed.
        Ui.idle(600);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.ccd_preview) instanceof AuxiliaryCCDPreviewFragment);
        // The camera opens on resume, so a pause and resume after the policy is accepted opens it.
        controller.pause().resume();
        Ui.idle(0);
        assertTrue(camera.isOpened());
        return page;
    }

    @Test
    public void privacyRefusalLeaves() {
        AuxiliaryCCDCameraActivity page = Robolectric.buildActivity(AuxiliaryCCDCameraActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle(0);
        // Refusing the policy finishes the page without opening the camera.
        assertTrue(page.isFinishing());
        assertFalse(camera.isOpened());
    }

    @Test
    public void refusedCameraIsAskedForOnce() {
        // Only the camera permission is withdrawn, and the media permissions from setUp stay
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<AuxiliaryCCDCameraActivity> controller = Robolectric.buildActivity(AuxiliaryCCDCameraActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(600);
        Object asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // The refusal closes the system dialog and the page resumes: it does not ask again.
        controller.pause().resume();
        // The same request object after a resume shows that no second request was made.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
        assertFalse(camera.isOpened());
    }

    @Test
    public void photoGoesToAlbumAndThumbOpensThumbPage() {
        AuxiliaryCCDCameraActivity page = open();
        // The captured photo is taken from the frame fed here, an 8 × 10 bitmap filled with red.
        Bitmap frame = Bitmap.createBitmap(8, 10, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        camera.feedFrame(frame);
        page.findViewById(R.id.btn_ccd_capture).performClick();
        // Idling 300 ms lets the capture post its result, after which the gallery holds one photo
        // and the thumbnail replaces the empty label.
        Ui.idle(300);
        assertEquals(1, Gallery.photos().size());
        ImageView thumb = page.findViewById(R.id.iv_ccd_thumb_1);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertNotNull(thumb.getDrawable());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_ccd_thumb_empty).getVisibility());

        // The volume key shoots too.
        Ui.idle(300);
        // A volume-down press and release is expected to take a second photo, for two in the
        // gallery.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        Ui.idle(300);
        assertEquals(2, Gallery.photos().size());

        page.findViewById(R.id.fl_ccd_thumb).performClick();
        // The thumbnail click starts the thumbnail activity, which is then built from that intent
        // and pages through both photos.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AuxiliaryThumbActivity.class.getName(), next.getComponent().getClassName());
        AuxiliaryThumbActivity thumbs = Robolectric.buildActivity(AuxiliaryThumbActivity.class, next).setup().get();
        assertEquals(2, ((ViewPager) thumbs.findViewById(R.id.vp_thumb)).getAdapter().getCount());
        thumbs.findViewById(R.id.v_thumb_back).performClick();
        // The back view finishes the thumbnail page.
        assertTrue(thumbs.isFinishing());
    }

    @Test
    public void videoIsRecordedAndSaved() throws Exception {
        AuxiliaryCCDCameraActivity page = open();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{9, 9});
        }
        // The two-byte clip stands for the recording that the camera manager delivers when
        // recording stops.
        camera.feedClip(clip.getPath());
        // The mode button switches the shutter to video, so the next click starts recording and
        // relabels it "Stop".
        page.findViewById(R.id.btn_ccd_mode).performClick();
        TextView shutter = page.findViewById(R.id.btn_ccd_capture);
        shutter.performClick();
        assertTrue(camera.isRecording());
        assertEquals("Stop", shutter.getText().toString());
        // Back is ignored while recording, and the page stays open.
        page.onBackPressed();
        assertFalse(page.isFinishing());

        shutter.performClick();
        assertFalse(camera.isRecording());
        assertEquals("Shoot", shutter.getText().toString());
        TextView tip = page.findViewById(R.id.tv_tip_content);
        // The save runs off the main thread, so the test waits for the tip to appear; afterwards
        // the album holds exactly one file named with the VID_ prefix.
        Ui.await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("Video saved", tip.getText().toString());
        assertEquals(1, Gallery.albumDir().listFiles((d, n) -> n.startsWith("VID_")).length);
    }

    @Test
    public void topicsRetryAfterOffline() {
        // With the API offline, the page shows the retry view and no topics.
        CCDTopicApi.getInstance().online = false;
        AuxiliaryCCDCameraActivity page = open();
        View retry = page.findViewById(R.id.network_invalid_view);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.ll_ccd_topics)).getChildCount());

        CCDTopicApi.getInstance().online = true;
        // A retry once the API is back online hides the retry view and shows the two topics it
        // returns.
        retry.performClick();
        Ui.idle(0);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_ccd_topics)).getChildCount());
        Ui.withText(page.findViewById(R.id.ll_ccd_topics), "Warm").performClick();
        // Choosing the Warm topic makes ccd_warm the current topic.
        assertEquals("ccd_warm", CCDTopicDataManager.getInstance().currentTopic.id);

        // Opened again for a material: the topics come from the cache, and the material is chosen.
        int requests = CCDTopicApi.getInstance().requests;
        Intent forMaterial = new Intent(page, AuxiliaryCCDCameraActivity.class).putExtra("materialID", "ccd_classic");
        Robolectric.buildActivity(AuxiliaryCCDCameraActivity.class, forMaterial).setup();
        Ui.idle(0);
        // An unchanged request count shows that the second page took the topics from the cache and
        // did not ask the API again.
        assertEquals(requests, CCDTopicApi.getInstance().requests);
        // The materialID extra selects that topic directly.
        assertEquals("ccd_classic", CCDTopicDataManager.getInstance().currentTopic.id);
    }

    @Test
    public void flipSwitchAndBack() {
        AuxiliaryCCDCameraActivity page = open();
        // At 180 degrees the rotating layout is turned 180 and isRotate is false, and back at 0
        // the layout returns to 0 and isRotate is true; the 600 ms idles let each change finish.
        page.onDeviceOrientationChanged(180);
        Ui.idle(600);
        assertEquals(180f, page.findViewById(R.id.rl_rotate).getRotation(), 0.01f);
        assertFalse(AuxiliaryUtil.isRotate);
        page.onDeviceOrientationChanged(0);
        Ui.idle(600);
        assertEquals(0f, page.findViewById(R.id.rl_rotate).getRotation(), 0.01f);
        assertTrue(AuxiliaryUtil.isRotate);

        page.findViewById(R.id.btn_ccd_switch).performClick();
        // The switch button moves the camera to the front lens.
        assertTrue(camera.isFront());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Back with nothing recording finishes the page and releases the camera.
        assertFalse(camera.isOpened());
    }

    @Test
    public void textureChosenDownloadedAndStrengthSet() {
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        AuxiliaryTextureFragment panel = new AuxiliaryTextureFragment();
        // The panel is hosted in a plain FragmentActivity and committed at once, so its view and
        // presenter exist before any lookup.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        Ui.idle(0);
        RecyclerView list = panel.requireView().findViewById(R.id.rv_ar_content);
        AuxiliaryTexturePresenter presenter = (AuxiliaryTexturePresenter) panel.getPresenter();

        // A label ending in "↓" marks a texture that is not downloaded yet; choosing this one only
        // shows a toast asking for a newer version.
        Ui.withText(list, "Light leak ↓").performClick();
        assertEquals("This texture needs a newer version of the app", ShadowToast.getTextOfLatestToast());

        // Choosing Grain downloads it and applies it to the renderer and the shared model.
        Ui.withText(list, "Grain ↓").performClick();
        Ui.idle(0);
        assertEquals("texture_grain", presenter.renderer.texture);
        assertEquals("texture_grain", TextureDataModel.selectedTexture.id);

        // Once downloaded, the item shows its label without the arrow, and choosing it again
        // reveals the strength bar.
        Ui.withText(list, "Grain").performClick();
        View bar = panel.requireView().findViewById(R.id.ar_seek_bar_container);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Ui.idle(0);
        // The texture bar runs from 0 to 100, so a touch at 0.4 of its width sets 40 on both the
        // renderer and the selected entity.
        Ui.slide(panel.requireView().findViewById(R.id.sb_texture_seek_bar), 0.4f);
        assertEquals(40, presenter.renderer.makeupAlpha);
        assertEquals(40, TextureDataModel.selectedTexture.entity.curMakeupAlpha);

        // Another texture chosen, then the screen pauses: it is stored with its own strength.
        Ui.withText(list, "Dust ↓").performClick();
        Ui.idle(0);
        assertEquals("texture_dust", TextureDataModel.selectedTexture.id);
        // Pausing the host stores the selected texture, and Dust is stored with 70, its own
        // strength, not the 40 set on Grain.
        hostController.pause();
        SharedPreferences stored = host.getSharedPreferences("myxj_texture", Context.MODE_PRIVATE);
        assertEquals("texture_dust", stored.getString("texture_id", null));
        assertEquals(70, stored.getInt("texture_alpha", -1));
    }
}
