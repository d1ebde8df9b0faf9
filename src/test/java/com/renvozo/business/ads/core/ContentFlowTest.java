/*
 * Checks that a content-flow layout built while flow mode 2 is set attaches a page fragment to the
 * host activity, loads the settings' content-flow url into that page's web view, and passes a
 * top-bar height on to both its own padding and the page. With mode 0 the layout holds no
 * fragment. The flow mode, settings and fake server are static, shared state, so reset puts them
 * back after each test.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.business.ads.core.agent.setting.AdSettingAgent;
import com.renvozo.business.ads.core.constants.MtbConstants;
import com.renvozo.business.ads.core.content.MtbContentFlowLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;
import shortplayweb.FragmentFactory;

/** A content-flow item in a host page: the short-play web page of the settings' url. */
@RunWith(RobolectricTestRunner.class)
public class ContentFlowTest {

    @After
    public void reset() {
        // Flow mode is static: left at 2, any layout built later in the same process would build a
        // page too.
        MtbConstants.FlowMode.setMode(0);
        AdSettingAgent.setSettings(null);
        AdServer.INSTANCE.clear();
    }

    @Test
    public void shortPlayModeShowsTheContentFlowPageAndAnswersItsGeometry() {
        // The url is put on the fake server before init, since init is where the server's settings
        // are loaded.
        AdServer.INSTANCE.settings.content_flow_url = "https://example.com/flow";
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        MtbConstants.FlowMode.setMode(2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        MtbContentFlowLayout item = new MtbContentFlowLayout(activity, null);
        activity.setContentView(item);
        // Fragment transactions run on the main looper, and idling runs them so the fragment is
        // attached and its url loaded before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        FragmentFactory page = (FragmentFactory) item.mContentFrag;
        assertSame(page, activity.getSupportFragmentManager().getFragments().get(0));
        assertEquals("https://example.com/flow", shadowOf(page.webView).getLastLoadedUrl());
        // One call sets both values: 48 shows up as the layout's bottom padding and as the page's
        // top-bar height.
        item.setTopBarHeight(48);
        assertEquals(48, item.getPaddingBottom());
        assertEquals(48, page.getTopBarHeight());
        assertEquals(-1, page.getItemPosition());

        // No flow mode: an empty item.
        MtbConstants.FlowMode.setMode(0);
        assertNull(new MtbContentFlowLayout(activity, null).mContentFrag);
    }
}
