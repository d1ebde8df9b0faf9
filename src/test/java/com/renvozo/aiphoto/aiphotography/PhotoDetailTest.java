package com.renvozo.aiphoto.aiphotography;

import static com.renvozo.aiphoto.aiphotography.AIPhotoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aiphotostub.PhotoCdn;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.renvozo.aiphoto.aiphotography.activity.AIPhotoListActivity;
import com.renvozo.aiphoto.aiphotography.activity.AIPhotoMovieDetailActivity;
import com.renvozo.aiphoto.aiphotography.activity.AIPhotographyDetailActivity;
import com.renvozo.aiphoto.aiphotography.activity.BaseAIPhotoDetailActivity;
import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto;
import com.renvozo.aiphoto.aiphotography.bean.PhotosListDto;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The photo detail page, opened through DetailLauncher: browse, share, save. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
    /**
     * Kept so tearDown can close the detail page the test opened.
     */
    private ActivityController<AIPhotographyDetailActivity> controller;

    @Before
    public void setUp() {
        AIPhotoTestSupport.reset();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        AIPhotoTestSupport.reset();
    }

    /**
     * Only id and url are set. The other fields stay at their defaults.
     */
    private static PhotosListDto photo(String id, String url) {
        PhotosListDto photo = new PhotosListDto();
        photo.id = id;
        photo.url = url;
        return photo;
    }

    @Test
    public void browseShareAndSave() throws Exception {
        AIMyPhotographyResponseListDto dto = new AIMyPhotographyResponseListDto();
        dto.id = "t1";
        dto.name = "Beach";
        dto.status = 2;
        // A finished task, status 2, named "Beach" with photos a and b.
        dto.photos = new ArrayList<>(Arrays.asList(photo("a", "https://cdn.test/a.jpg"), photo("b", "https://cdn.test/b.jpg")));

        // DetailLauncher: album subtypes 2 and 8 open the movie page, others the photo page.
        ActivityController<AIPhotoListActivity> list = Robolectric.buildActivity(AIPhotoListActivity.class).setup();
        AIPhotoListActivity from = list.get();
        BaseAIPhotoDetailActivity.DetailLauncher.Companion.start(from, 2, dto);
        // Subtype 2 starts the movie detail page.
        assertEquals(AIPhotoMovieDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        BaseAIPhotoDetailActivity.DetailLauncher.Companion.start(from, 1, dto);
        // The intent is taken before the list activity is destroyed, then reused to open the photo
        // page.
        Intent intent = shadowOf(from).getNextStartedActivity();
        list.pause().stop().destroy();
        assertEquals(AIPhotographyDetailActivity.class.getName(), intent.getComponent().getClassName());

        controller = Robolectric.buildActivity(AIPhotographyDetailActivity.class, intent).setup();
        AIPhotographyDetailActivity page = controller.get();
        assertEquals("Beach", ((TextView) page.findViewById(R.id.tv_detail_title)).getText().toString());

        // Browse: the second photo opens over the page; previous goes to the first, next back to the second.
        LinearLayout photos = page.findViewById(R.id.ll_detail_photos);
        // Taps the second thumbnail, photo b.
        photos.getChildAt(1).performClick();
        waitFor(() -> page.findViewById(R.id.tv_sub_photo) != null);
        TextView sub = page.findViewById(R.id.tv_sub_photo);
        // The overlay text is the 1-based position over the count, then the url.
        assertEquals("2/2 https://cdn.test/b.jpg", sub.getText().toString());
        page.findViewById(R.id.btn_sub_prev).performClick();
        assertEquals("1/2 https://cdn.test/a.jpg", sub.getText().toString());
        // Next returns to photo b, so share and save below act on b.
        page.findViewById(R.id.btn_sub_next).performClick();

        // Share: the panel offers the system share sheet with the address of the photo shown.
        page.findViewById(R.id.btn_detail_share).performClick();
        waitFor(() -> page.findViewById(R.id.btn_share_system) != null);
        page.findViewById(R.id.btn_share_system).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text is photo b's address.
        assertEquals("https://cdn.test/b.jpg", send.getStringExtra(Intent.EXTRA_TEXT));

        // Save: the photo shown is fetched from the download host and written to the pictures.
        byte[] bytes = {1, 2, 3, 4};
        PhotoCdn.put("https://cdn.test/b.jpg", bytes);
        page.findViewById(R.id.btn_detail_save).performClick();
        // The file is named after the url's last segment, b.jpg, under AIPhoto in the app's
        // pictures folder.
        File saved = new File(new File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AIPhoto"), "b.jpg");
        // readQuietly returns null until the file exists, so the check stays false until the write
        // lands.
        waitFor(() -> Arrays.equals(bytes, readQuietly(saved)));

        // Back closes the photo, then the page.
        page.onBackPressed();
        // The first back only closes the overlay, and the page stays open.
        waitFor(() -> page.findViewById(R.id.tv_sub_photo) == null);
        assertTrue(!page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Any read error becomes null, so waitFor can poll a file that is not there yet.
     */
    private static byte[] readQuietly(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }
}
