package com.renvozo.aiphoto.aiphotography;

import static com.renvozo.aiphoto.aiphotography.AIPhotoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aiphotostub.AIPhotoServer;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import com.renvozo.aiphoto.aiphotography.fragment.AIPhotoThemeFragment;
import com.renvozo.aiphoto.aiphotography.model.AiPhotoHomeThemeViewModel;
import com.renvozo.aiphoto.common.service.StaticService;
import com.renvozo.aiphoto.widget.tab.MTTabLayout;
import java.util.HashMap;
import java.util.Map;
import login.LoginSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Theme browsing (AIPhotoThemeFragment in a plain FragmentActivity): tabs by type, retry when offline. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private ActivityController<FragmentActivity> controller;
    /**
     * Set only by tests that go offline, so tearDown can restore `online`.
     */
    private ConnectivityManager connectivity;
    private android.net.NetworkInfo online;

    @Before
    public void setUp() {
        AIPhotoTestSupport.reset();
        StaticService.account.login("u1");
        // The art catalog, type 2 subtype 0, has two categories with one material each and three
        // styles to unlock. Type 3 gets one category.
        AIPhotoServer.Catalog art = AIPhotoServer.get().catalog(2, 0);
        art.unlockCount = 3;
        art.cates.add(item("c1", null, "Classic"));
        art.cates.add(item("c2", null, "Retro"));
        art.materials.add(item("m1", "c1", "Oil"));
        art.materials.add(item("m2", "c2", "Film"));
        AIPhotoServer.get().catalog(3, 0).cates.add(item("v1", null, "Dance"));
    }

    @After
    public void tearDown() {
        if (connectivity != null) shadowOf(connectivity).setActiveNetworkInfo(online);
        if (controller != null) controller.pause().stop().destroy();
        AIPhotoTestSupport.reset();
    }

    /**
     * Categories pass a null cateId and get no cate_id key. Materials name the category they
     * belong to.
     */
    private static Map<String, Object> item(String id, String cateId, String name) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", id);
        item.put("name", name);
        if (cateId != null) item.put("cate_id", cateId);
        return item;
    }

    private AIPhotoThemeFragment open() {
        return open(2, 0);
    }

    /**
     * Nothing here runs the looper. Callers wait on what they need with waitFor.
     */
    private AIPhotoThemeFragment open(int type, int subType) {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        AIPhotoThemeFragment fragment = new AIPhotoThemeFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putInt("SUB_TYPE", subType);
        fragment.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * A depth-first walk that keeps only shown TextViews, in view order. The Alley-then-Corner
     * check relies on that order.
     */
    private static java.util.List<String> texts(View view, java.util.List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The portray theme (type 1) is stored in the database and shown from it when offline, category by category. */
    @Test
    public void portrayThemeIsStoredAndShownOffline() {
        AIPhotoServer.Catalog portray = AIPhotoServer.get().catalog(1, 1);
        portray.cates.add(item("p1", null, "Portrait"));
        portray.cates.add(item("p2", null, "Street"));
        // Materials are listed out of category order: Alley in Street, Bust in Portrait, Corner in
        // Street.
        portray.materials.add(item("a", "p2", "Alley"));
        portray.materials.add(item("b", "p1", "Bust"));
        portray.materials.add(item("c", "p2", "Corner"));
        AIPhotoThemeFragment fragment = open(1, 1);
        MTTabLayout tabs = fragment.requireView().findViewById(R.id.tab_portray_rv);
        waitFor(() -> tabs.getTabCount() == 2);
        // The first page, loaded online, is closed before going offline so the second page must
        // read stored data.
        controller.pause().stop().destroy();

        connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AIPhotoThemeFragment offline = open(1, 1);
        View root = offline.requireView();
        MTTabLayout stored = root.findViewById(R.id.tab_portray_rv);
        // Bust is Portrait's only material, so seeing it offline shows the first tab's list came
        // from storage.
        waitFor(() -> stored.getTabCount() == 2 && texts(root, new java.util.ArrayList<>()).contains("Bust"));
        assertEquals("Portrait", stored.getTabAt(0).title);
        assertEquals("Street", stored.getTabAt(1).title);
        stored.setCurrentTab(1);
        waitFor(() -> {
            java.util.List<String> shown = texts(root, new java.util.ArrayList<>());
            int alley = shown.indexOf("Alley");
            // Street's materials must show as Alley directly followed by Corner, in the order the
            // server gave.
            return alley >= 0 && alley + 1 < shown.size() && shown.get(alley + 1).equals("Corner");
        });
    }

    /** A login reloads the page and the pages that show; a material asked for afterwards is looked up in the reloaded data. */
    @Test
    public void loginReloadsAndMaterialSelectionSeesTheNewData() {
        AIPhotoThemeFragment fragment = open();
        MTTabLayout tabs = fragment.requireView().findViewById(R.id.tab_portray_rv);
        waitFor(() -> tabs.getTabCount() == 2);

        // Neon is added only after the first load, so just the reload can bring it.
        AIPhotoServer.get().catalog(2, 0).materials.add(item("m3", "c2", "Neon"));
        EventBus.getDefault().post(new LoginSuccessEvent());
        AiPhotoHomeThemeViewModel home = new ViewModelProvider(controller.get()).get(AiPhotoHomeThemeViewModel.class);
        waitFor(() -> {
            // The request is repeated on each pass until the reloaded data has m3 and the fragment
            // selects Retro, tab index 1.
            home.materialData.setValue("m3");
            return tabs.getSelectedTabIndex() == 1;
        });
        // The Retro page, built before the reload, shows the reloaded list.
        View root = fragment.requireView();
        waitFor(() -> texts(root, new java.util.ArrayList<>()).contains("Neon"));
    }

    @Test
    public void offlinePlaceholderThenRetryLoadsTheTypesTabs() {
        connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        online = connectivity.getActiveNetworkInfo();
        // Offline before the first open, with nothing stored.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        AIPhotoThemeFragment fragment = open();
        View root = fragment.requireView();
        MTTabLayout tabs = root.findViewById(R.id.tab_portray_rv);

        // Offline with nothing stored: the error view and one empty tab.
        waitFor(() -> root.findViewById(R.id.ll_empty_container).getVisibility() == View.VISIBLE);
        // The failed load leaves one empty tab.
        assertEquals(1, tabs.getTabCount());

        // Back online, retry: the art type's two categories, and the unlock count.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Retry loads the art catalog now that the network is back.
        root.findViewById(R.id.tv_net_error_try).performClick();
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Classic", tabs.getTabAt(0).title);
        assertEquals("Retro", tabs.getTabAt(1).title);
        assertEquals(View.GONE, root.findViewById(R.id.ll_empty_container).getVisibility());
        // The title is built from the catalog's unlockCount of 3.
        assertEquals("3 styles left to unlock",
                ((TextView) root.findViewById(R.id.rtv_permission_unlock_title)).getText().toString());
    }
}
