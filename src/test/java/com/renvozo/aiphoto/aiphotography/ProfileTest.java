/*
 * Drives the face-id profile through AiMyPhotographyViewModel.Companion. With no login,
 * checkProfileClick opens the create page. After login the list page loads the server's profiles,
 * and the one with used=true becomes currProfile, so the same click opens the profile page. There,
 * tapping a row makes that profile current, stores it under FACE_INFO and finishes the page.
 * Delete clears the stored profile but leaves one in place that is empty and unbuilt.
 */
package com.renvozo.aiphoto.aiphotography;

import static com.renvozo.aiphoto.aiphotography.AIPhotoTestSupport.profile;
import static com.renvozo.aiphoto.aiphotography.AIPhotoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aiphotostub.AIPhotoServer;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.renvozo.aiphoto.aiphotography.activity.AIPhotoListActivity;
import com.renvozo.aiphoto.aiphotography.activity.AIPhotoProfileActivity;
import com.renvozo.aiphoto.aiphotography.activity.AIPhotographyCreateActivity;
import com.renvozo.aiphoto.aiphotography.model.AiMyPhotographyViewModel;
import com.renvozo.aiphoto.common.service.StaticService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import prefs.SpUtil;

/** The face-id profile through AiMyPhotographyViewModel's companion: check, switch, delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Reassigned when the second list page opens, so tearDown closes whichever is open last.
     */
    private ActivityController<AIPhotoListActivity> list;

    @Before
    public void setUp() {
        AIPhotoTestSupport.reset();
    }

    @After
    public void tearDown() {
        if (list != null) list.pause().stop().destroy();
        AIPhotoTestSupport.reset();
    }

    @Test
    public void checkSwitchAndDeleteProfile() {
        AiMyPhotographyViewModel.Companion companion = AiMyPhotographyViewModel.Companion;

        // No profile yet (no login): the create page opens.
        list = Robolectric.buildActivity(AIPhotoListActivity.class).setup();
        companion.checkProfileClick(list.get(), null, "test", false);
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AIPhotographyCreateActivity.class.getName(), create.getComponent().getClassName());
        // Closed before login so the next list page loads as the logged-in user.
        list.pause().stop().destroy();

        // The list page loads the account's profiles; the one in use becomes the current one.
        StaticService.account.login("u1");
        AIPhotoServer.User user = AIPhotoServer.get().user("u1");
        user.profiles.add(profile("p1", 2, true));
        user.profiles.add(profile("p2", -1, false));
        // Statuses 2, -1 and 1, with only p1 in use.
        user.profiles.add(profile("p3", 1, false));
        list = Robolectric.buildActivity(AIPhotoListActivity.class).setup();
        // Waits for the background load to set p1, the one in use, as current.
        waitFor(() -> companion.currProfile() != null && "p1".equals(companion.currProfile().id));
        companion.checkProfileClick(list.get(), null, "test", false);
        Intent profiles = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AIPhotoProfileActivity.class.getName(), profiles.getComponent().getClassName());

        // The profile page lists the usable ones (the failed p2 is left out); tapping p3 switches to it.
        AIPhotoProfileActivity page = Robolectric.buildActivity(AIPhotoProfileActivity.class, profiles).setup().get();
        LinearLayout rows = page.findViewById(R.id.ll_profiles);
        // Two rows: p2, with status -1, is left out, and p1 and p3 keep their server order.
        assertEquals(2, rows.getChildCount());
        TextView p3 = (TextView) rows.getChildAt(1);
        assertTrue(p3.getText().toString().contains("p3"));
        p3.performClick();
        assertEquals("p3", companion.currProfile().id);
        // The stored FACE_INFO JSON now names p3.
        assertTrue(SpUtil.getString("AIPHOTOGRAPHY_CAMERA_TABLE", "FACE_INFO", "").contains("\"id\":\"p3\""));
        assertTrue(page.isFinishing());

        // Deleting leaves an empty, unbuilt profile in place.
        AIPhotoProfileActivity again = Robolectric.buildActivity(AIPhotoProfileActivity.class, profiles).setup().get();
        again.findViewById(R.id.btn_profile_delete).performClick();
        // After delete a profile object still exists, but it reports as unbuilt, and FACE_INFO no
        // longer mentions p3.
        assertTrue(companion.isUserInfoExist());
        assertTrue(companion.isUserUnBuild());
        assertFalse(SpUtil.getString("AIPHOTOGRAPHY_CAMERA_TABLE", "FACE_INFO", "").contains("p3"));
    }
}
