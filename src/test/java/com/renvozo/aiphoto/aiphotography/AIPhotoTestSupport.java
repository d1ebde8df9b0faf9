package com.renvozo.aiphoto.aiphotography;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import aiphotostub.AIPhotoServer;
import aiphotostub.AnalyticsSdk;
import aiphotostub.PhotoCdn;
import android.os.Looper;
import com.renvozo.aiphoto.aiphotography.model.AIPhotoDataModel;
import com.renvozo.aiphoto.aiphotography.model.AIPhotographyModel;
import com.renvozo.aiphoto.aiphotography.model.AiMyPhotographyViewModel;
import com.renvozo.aiphoto.common.service.StaticService;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import prefs.SpUtil;
import com.renvozo.aiphoto.bean.DBHelper;
import org.robolectric.RuntimeEnvironment;
import service.AiPhotoServiceManager;

/** Shared by the AI-photo tests: server rows, waiting on values written off the main thread, resets. */
final class AIPhotoTestSupport {
    private AIPhotoTestSupport() {}

    /**
     * Each photo's id is the task id, an underscore and its index. For example, task("t1", 2, "x",
     * 1, "a", "b") gives photos t1_0 and t1_1. With no URLs the photo list is empty, not absent.
     */
    static Map<String, Object> task(String id, int status, String name, int modelDataType, String... photoUrls) {
        Map<String, Object> task = new HashMap<>();
        task.put("id", id);
        task.put("status", status);
        task.put("name", name);
        task.put("model_data_type", modelDataType);
        java.util.List<Map<String, String>> photos = new java.util.ArrayList<>();
        for (int i = 0; i < photoUrls.length; i++) {
            Map<String, String> photo = new HashMap<>();
            photo.put("id", id + "_" + i);
            photo.put("url", photoUrls[i]);
            photos.add(photo);
        }
        task.put("photos", photos);
        return task;
    }

    static Map<String, Object> profile(String id, int status, boolean used) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("id", id);
        profile.put("status", status);
        profile.put("used", used);
        profile.put("thumbnail", "https://cdn.test/" + id + ".jpg");
        return profile;
    }

    /** Runs the main looper until the condition holds (the code writes on background threads). */
    static void waitFor(BooleanSupplier condition) {
        // The wall-clock deadline is 10 s. Each pass idles the looper before testing, so posted
        // callbacks run first, and the condition is tested before the deadline. A condition that
        // becomes true on the last pass still passes. The 10 ms sleep gives background threads
        // time to advance.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void reset() {
        StaticService.account.logout();
        AIPhotoServer.get().reset();
        AnalyticsSdk.clear();
        PhotoCdn.clear();
        AiMyPhotographyViewModel.Companion.onDestroy();
        // Restores the default polling time in case a test changed it.
        AiMyPhotographyViewModel.Companion.setFINISH_POLLING_TIME(AiMyPhotographyViewModel.DEFAULT_POLLING_TIME);
        AiPhotoServiceManager.faceInfo = null;
        AIPhotoDataModel.clearLoaded();
        AIPhotographyModel.aiMyPhotographyResponseListDto = null;
        // The key-value tables and the database file outlive a test here.
        DBHelper.close();
        RuntimeEnvironment.getApplication().deleteDatabase("aiphoto.db");
        for (String table : new String[] {"AIPHOTOGRAPHY_CAMERA_TABLE", "AIPHOTO_MATERIAL_CACHE", "COMMON_SP_TABLE"}) {
            SpUtil.table(table).edit().clear().commit();
        }
    }
}
