/*
 * Tests how ad links are opened. An mtec web link with download fields launches the in-app web
 * page, and an mtad deep link whose app does not resolve opens its backup page. An mtec dp link
 * either shows an intercept dialog that starts the app on confirm or, when no app resolves,
 * downloads the backup. Each test parses a link, calls a static helper and checks the pages in
 * MTImmersiveAD, started activities, DownloadManager requests and report strings. tearDown resets
 * every shared singleton, callback and open dialog the tests touch.
 */
package com.renvozo.business.ads.meitu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.DpDialogManager;
import com.renvozo.business.ads.core.agent.setting.AdSettingAgent;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.SettingsBean;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.immersive.ad.MTImmersiveAD;
import com.renvozo.immersive.ad.MTImmersiveAdEvent;
import com.renvozo.mtcpweb.LaunchWebParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;
import adserver.ReportServer;

/** Ad links: the in-app web page, the deep-link intercept dialog, and the backup download. */
@RunWith(RobolectricTestRunner.class)
public class MtbWidgetHelperTest {
    private Activity activity;
    private SyncLoadParams params;

    @Before
    public void setUp() {
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        params = new SyncLoadParams();
        // Position 101 from these params shows up as position=101 in the dp_result reports the
        // tests check.
        params.adPositionId = "101";
        params.adId = "7";
        params.adIdeaId = "70";
    }

    @After
    public void tearDown() {
        ReportServer.received.clear();
        AdServer.INSTANCE.clear();
        AdSettingAgent.setSettings(null);
        MtbAdSetting.getInstance().setMtbInternalJumpCallback(null);
        MTImmersiveAdEvent.getInstance().setMtImWebViewErrorCallback(null);
        MTImmersiveAD.openedPages.clear();
        MTImmersiveAD.openedDeepLinks.clear();
        // Cancels any intercept dialog still open, so its showing flag starts false in the next
        // test.
        DpDialogManager.Holder.INSTANCE.onCancelDpDialog();
    }

    /**
     * Returns as soon as any report starts with the prefix, or after 5 seconds; it never fails by
     * itself, so the caller's assert must report a missing entry.
     */
    private static void waitForReport(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String report : ReportServer.received) {
                if (report.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void aDownloadLinkOpensTheAdPageWithItsAppAndReportsPageErrors() throws Exception {
        // The web and download URLs are encoded so their own slashes and colons survive as query
        // values; version_code 1.2 is expected to become 12 in the download model.
        Uri link = Uri.parse("mtec://web?type=8&page_id=p1&web_url=" + Uri.encode("https://shop.example/app")
                + "&download_url=" + Uri.encode("https://shop.example/app.apk") + "&package_name=com.shop&app_name=Shop&version_code=1.2");

        boolean opened = MtbWidgetHelper.launchInternalBrowserByWebSdk(activity, link, "101", "70", "e1", "7", "j1",
                null, true, null, null);

        assertTrue(opened);
        LaunchWebParams launch = MTImmersiveAD.openedPages.get(0);
        assertEquals("https://shop.example/app", launch.url);
        assertEquals("com.shop", launch.advertiseWebModel.download.packageName);
        assertEquals(12, launch.advertiseWebModel.download.versionCode);

        // Firing the web view error callback sends a report that may come later, so the test waits
        // for its prefix before checking the full line.
        MTImmersiveAdEvent.getInstance().callImWebViewError();
        waitForReport("webview_error");
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("webview_error ad=7 idea=70 preload=false"));
    }

    @Test
    public void anAdsDeepLinkWithoutAnAppSchemeOpensItsBackupPage() {
        Uri link = Uri.parse("mtad://launch?type=3&event_id=e2&event_type=1&page_id=p2&backup_url="
                + Uri.encode("https://shop.example/item/2"));

        // The link has no app scheme, so the backup_url page must open, and dp_result must report
        // result 1 with backup 1.
        AdSingleMediaViewGroup.launchByUri(activity, link, params, null, null);

        assertEquals("https://shop.example/item/2", MTImmersiveAD.openedPages.get(0).url);
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("dp_result position=101 result=1 backup=1"));
    }

    @Test
    public void anInterceptedDeepLinkOpensTheAppOnConfirmAndReportsTheJump() {
        // A block_dplink entry of type 1 under key "2" matches block_level=2 in the link below.
        SettingsBean.BlockDplinkBean level = new SettingsBean.BlockDplinkBean();
        level.type = 1;
        AdServer.INSTANCE.settings.block_dplink.put("2", level);
        // init is called again because setUp ran it before this block level was stored in the
        // server settings.
        AdCoreManager.init(RuntimeEnvironment.getApplication());
        MtbAdSetting.getInstance().setMtbInternalJumpCallback((context, position, scheme) -> false);
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("shop://item/1"));
        // Registers an activity in package com.shop with a filter for the shop scheme, so the jump
        // scheme resolves to an app.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.shop", "com.shop.Main"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.shop", "com.shop.Main"),
                filter("shop"));
        Uri link = Uri.parse("mtec://dp?block_level=2&event_id=e1&event_type=1&jump_scheme=" + Uri.encode("shop://item/1"));

        MtbWidgetHelper.openDeeplinkInterceptDialog(activity, link, params, "101", null, null);
        // The dialog must be showing, and nothing may be started until its positive button is
        // clicked.
        assertTrue(DpDialogManager.Holder.INSTANCE.showing);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("dp_result position=101 result=0 backup="));
        assertTrue(ReportServer.received.toString(), jumpReported("jump_mode=32", "jump_url=shop://item/1"));
    }

    /**
     * True if any report is a jump for position 101, event e1/1 and type 3 that also contains both
     * given fragments; the order of the other fields is not checked.
     */
    private static boolean jumpReported(String mode, String url) {
        for (String report : ReportServer.received) {
            if (report.startsWith("jump position=101 event=e1/1 type=3 ") && report.contains(mode) && report.contains(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A VIEW filter with the DEFAULT category, which an implicit ACTION_VIEW start needs in order
     * to match, for the given scheme.
     */
    private static IntentFilter filter(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    @Test
    public void aDeepLinkWithNoAppFallsBackToDownloadingTheBackup() {
        Uri link = Uri.parse("mtec://dp?event_id=e1&event_type=1&backup_url_type=1&app_name=Shop&jump_scheme="
                + Uri.encode("shop://item/1") + "&backup_url=" + Uri.encode("https://shop.example/app.apk"));
        // With checkActivities on, starting an intent no activity resolves throws, so a jump to
        // the unregistered shop scheme cannot succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        MtbWidgetHelper.openDeeplinkInterceptDialog(activity, link, params, "101", null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // No dialog may show; backup_url_type 1 must lead to exactly one DownloadManager request
        // for the apk URL, dp_result result 1 with backup 1, and a jump with mode 34.
        assertFalse(DpDialogManager.Holder.INSTANCE.showing);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("https://shop.example/app.apk"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        assertTrue(ReportServer.received.toString(), ReportServer.received.contains("dp_result position=101 result=1 backup=1"));
        assertTrue(ReportServer.received.toString(), jumpReported("jump_mode=34", "jump_url=https://shop.example/app.apk"));
    }
}
