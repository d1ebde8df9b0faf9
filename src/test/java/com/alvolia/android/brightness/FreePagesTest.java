/*
 * Covers the free-trial pages and interstitial ads: FreeActivity's web page with its JavaScript
 * bridge, FreeOldActivity's native version, and the ads MainActivity shows between tabs. Tests
 * that expect an ad add the unit string to Zc.inventory before the page opens; an ad once shown is
 * replaced by a newly loaded one. Trial ends are stored in freeExpireDate as yyyyMMdd strings and
 * compared with day(n), today plus n days.
 */
package com.alvolia.android.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.brightness.ui.BrightnessFragment;
import app.brightness.ui.WebAppBridge;
import app.webview.BrightnessPrefs;

import com.google.android.gms.internal.ads.Zc;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The free-trial pages (from the 'more' page's entry) and the ads joined to them and to MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class FreePagesTest {

    @Before
    public void cleanState() throws Exception {
        CleanState.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void emptyInventory() {
        // Empties Zc.inventory again after each test, so strings added here never reach the next
        // one.
        Zc.inventory.clear();
    }

    /** From the program's start: MainActivity, the 'more' page, its free entry; the page the system would start. */
    private Intent freeEntryIntent() {
        // Goes through the real entry: consent and theme green are stored, and the 'more' page's
        // brightness_turn_on is clicked.
        BrightnessPrefs.putString(app, "isAccessibilityAgree", "1");
        BrightnessPrefs.putString(app, "themeColor", "green");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((BrightnessFragment) main.pages[3]).getView().findViewById(R.id.brightness_turn_on).performClick();
        // Robolectric records but does not start the activity, so the intent is returned for the
        // test to launch itself.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String day(int offset) {
        // BASIC_ISO_DATE gives yyyyMMdd with no separators, the form freeExpireDate uses.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Test
    public void freePageLoadsAddressAndAnswersBridge() {
        Intent intent = freeEntryIntent();
        assertEquals(FreeActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs through resume, so the address is already loaded when read.
        FreeActivity page = Robolectric.buildActivity(FreeActivity.class, intent).setup().get();
        // Licence state 2 (getLicenseState): the page is told "no trial days", state 2.
        assertEquals("https://app.example/brightness/free.php?country=us&language=en&remaining_days=0&is_free_result=2&theme_color=green",
                shadowOf(page.webView).getLastLoadedUrl());

        // The bridge registered as destiny is called as the page's JavaScript would call it.
        WebAppBridge destiny = (WebAppBridge) shadowOf(page.webView).getJavascriptInterface("destiny");
        assertEquals("0", destiny.setProcessString("lodingCount", "", "1"));
        // Before any ad, lodingCount is "0", and webFreeInfo gives "2|0", the same state and days
        // as is_free_result and remaining_days in the address.
        assertEquals("2|0", destiny.setProcessString("webFreeInfo", "", "1"));
        // An expired (unset) date is extended from today.
        destiny.setProcessString("addDays", "3", "1");
        assertEquals(day(3), BrightnessPrefs.getString(app, "freeExpireDate", ""));
        // The second extension counts from the stored date, not from today: today+3 plus 2 gives
        // today+5.
        destiny.setProcessString("addDays", "2", "1");
        assertEquals(day(5), BrightnessPrefs.getString(app, "freeExpireDate", ""));

        // No ad for the unit: both loads fail and nothing is counted.
        destiny.setProcess("loadAds", "", "1");
        // Load results arrive in posted work, so the looper is idled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", destiny.setProcessString("lodingCount", "", "1"));

        Zc.inventory.add("hEEn4Ew");
        destiny.setProcess("loadAds", "", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", destiny.setProcessString("lodingCount", "", "1"));
        // With the unit string present both loads succeed, the count reaches "2", and the page
        // calls lodingClose() in the web view.
        assertEquals("lodingClose()", shadowOf(page.webView).getLastEvaluatedJavascript());

        // Showing one ad uses it up; the page then loads a new one.
        Zc shownAd = page.interstitialAd;
        destiny.setProcess("showAd", "", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAd.shown);
        // A new, different ad object must be loaded after the show.
        assertTrue(page.interstitialAd != null && page.interstitialAd != shownAd);

        destiny.setProcess("message", "Thanks for watching", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.billingHelper.isShowing());
        assertEquals("Thanks for watching", ((TextView) page.billingHelper.findViewById(R.id.message_text)).getText().toString());
        page.billingHelper.findViewById(R.id.message_button).performClick();
        // The message button closes the billingHelper dialog that showed the text.
        assertFalse(page.billingHelper.isShowing());
    }

    @Test
    public void freePageWithoutNetworkCloses() {
        // A null active network means no connection: the page toasts, finishes and never loads an
        // address.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FreeActivity page = Robolectric.buildActivity(FreeActivity.class).setup().get();
        assertEquals(app.getString(R.string.errorNoInternetConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
    }

    /** The 'more' page opens FreeOldActivity on API 25 and below; Robolectric runs SDK 35 here, so it starts directly. */
    @Test
    public void oldFreePageRewardAddsTenDays() {
        Zc.inventory.add("hEEn4Ew");
        FreeOldActivity page = Robolectric.buildActivity(FreeOldActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.interstitialAd);
        // With an ad loaded, the trial part is visible as soon as the looper is idled.
        assertEquals(View.VISIBLE, page.trialContainer.getVisibility());
        // Licence state 2: the premium text stands in place of the remaining days.
        assertEquals(app.getString(R.string.premium_free_out_of_quota), page.remainingDaysView.getText().toString());

        Zc ad = page.interstitialAd;
        // Upgrade with a loaded ad shows it and grants ten days from today, then loads a
        // replacement.
        page.upgradeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.shown);
        assertEquals(day(10), BrightnessPrefs.getString(app, "freeExpireDate", ""));
        assertTrue(page.interstitialAd != null && page.interstitialAd != ad);

        page.premiumButton.performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The premium button opens PremiumActivity and closes this page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void oldFreePageWithoutAdsExtendsOnceAfterTwentySeconds() {
        FreeOldActivity page = Robolectric.buildActivity(FreeOldActivity.class).setup().get();
        // No ad: the trial part shows after 5 s, the extension is granted without an ad after 20 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // No unit string was added, so no ad exists here.
        assertEquals(View.VISIBLE, page.trialContainer.getVisibility());
        page.upgradeButton.performClick();
        // Only 5 s have passed, so upgrade shows the ad-not-loaded alert and grants nothing.
        assertEquals(app.getString(R.string.errorAdLoaded), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Fifteen more seconds make 20 in all, opening the ad-free grant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        page.upgradeButton.performClick();
        assertEquals(day(10), BrightnessPrefs.getString(app, "freeExpireDate", ""));

        page.upgradeButton.performClick();
        assertEquals(app.getString(R.string.freeTrialExtendedMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A second upgrade is refused with the already-extended message, and the date stays at
        // today+10: the ad-free path grants only once.
        assertEquals(day(10), BrightnessPrefs.getString(app, "freeExpireDate", ""));
    }

    @Test
    public void tabShowsLoadedInterstitialThenOpensPage() {
        Zc.inventory.add("hEEn4Ew");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity loads an interstitial at start when the unit string is present.
        h1.a_2 ad = main.interstitialAd;
        assertNotNull(ad);

        // An ACTION_UP touch on a tab is enough; with an ad loaded, the ad is shown first and the
        // switch to page 3 follows after the idle.
        main.findViewById(R.id.tab_more).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.shown);
        assertEquals(3, main.viewPager.getCurrentItem());
        // The shown ad is replaced by a new one.
        assertTrue(main.interstitialAd != null && main.interstitialAd != ad);

        // No ad left to serve: the next tab opens at once.
        Zc.inventory.clear();
        // The field is cleared by hand so no earlier ad remains; the tab then opens page 2 without
        // waiting, and with an empty inventory nothing new loads.
        main.interstitialAd = null;
        main.findViewById(R.id.tab_widget).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertNull(main.interstitialAd);
    }
}
