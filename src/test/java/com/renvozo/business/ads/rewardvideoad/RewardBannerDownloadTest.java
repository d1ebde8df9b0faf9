/*
 * Builds a reward banner from an ad whose only element is a download button, once with
 * download_type 1 and once with 0, and checks which view takes the button's place. With 1 the
 * banner shows downloadButton, filled from the link's app_name and version_code, and hides
 * jumpButton. With 0 it shows downloadWidget with the element's own text, and registers that
 * widget's listener in DownloadListenerManager under the APK url. The listener map is static, so
 * tearDown empties it after each test.
 */
package com.renvozo.business.ads.rewardvideoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.RewardVideoBannerView;

import java.util.ArrayList;

import downloadlistener.DownloadListenerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reward banner's download element: through the download SDK or the system download manager. */
@RunWith(RobolectricTestRunner.class)
public class RewardBannerDownloadTest {
    /**
     * Used both inside the link instructions and as the key the system download path registers its
     * listener under, so the lookup by APK must match the url in the link.
     */
    private static final String APK = "https://ads.example/app.apk";

    @After
    public void tearDown() {
        // listenerMap is static and outlives the test; clearing it stops a listener registered
        // here from answering the same APK key in a later test.
        DownloadListenerManager.listenerMap.clear();
    }

    /**
     * Builds a fresh banner on each call so the two download types share no view state; only
     * download_type differs between the links the two calls produce.
     */
    private static RewardVideoBannerView banner(Activity activity, String downloadType) {
        ElementsBean button = new ElementsBean();
        button.element_type = 4;
        button.is_download = true;
        button.text = "Get the app";
        // The query carries app_name and version_code, which the SDK path shows as the button text
        // (Example) and stores as versionCode (7); download_type picks between the two paths.
        button.link_instructions = "mtec://download?download_url=" + APK + "&package_name=com.example.app"
                + "&version_code=7&app_name=Example&download_type=" + downloadType;
        AdDataBean ad = new AdDataBean();
        ad.render_info = new RenderInfoBean();
        ad.render_info.elements = new ArrayList<>();
        ad.render_info.elements.add(button);
        // Construction alone is not checked; updateView with an empty SyncLoadParams lays out the
        // ad's elements.
        RewardVideoBannerView view = new RewardVideoBannerView(activity, null);
        view.updateView(new SyncLoadParams(), ad);
        return view;
    }

    @Test
    public void sdkOrSystemDownloadTakesTheButtonsPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // download_type 1 takes the SDK path: the download button replaces the jump button.
        RewardVideoBannerView sdk = banner(activity, "1");
        assertEquals(View.VISIBLE, sdk.downloadButton.getVisibility());
        assertEquals(View.GONE, sdk.jumpButton.getVisibility());
        assertEquals("Example", sdk.downloadButton.getText().toString());
        assertEquals(7, sdk.downloadButton.versionCode);

        // download_type 0 takes the system download path, which keeps the element's text rather
        // than the app name.
        RewardVideoBannerView system = banner(activity, "0");
        assertEquals(View.VISIBLE, system.downloadWidget.getVisibility());
        assertEquals(View.GONE, system.downloadButton.getVisibility());
        assertEquals("Get the app", system.downloadWidget.getText().toString());
        // assertSame, not equality: the widget's listener is the very object
        // DownloadListenerManager holds under the APK url, so a callback routed through the map
        // reaches this widget.
        assertSame(system.downloadWidget.downloadListener, DownloadListenerManager.listenerMap.get(APK));

        // Firing success directly on the listener checks that the widget relabels itself
        // Downloaded without a real download.
        system.downloadWidget.downloadListener.onSuccess();
        assertEquals("Downloaded", system.downloadWidget.getText().toString());

        // A click on the SDK download button must also count as a banner click.
        sdk.downloadButton.performClick();
        assertTrue(sdk.bannerClicked);
    }
}
