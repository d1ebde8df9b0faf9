/*
 * Tests PremiumActivity against an InAppBillingService object that each test fills with products
 * and purchases and binds as the service the billing library connects to. The library queries
 * products and ownership, launches purchases and acknowledges or consumes them. Each test opens
 * the page through the intent MainActivity sends, then waits with await, because the library
 * answers on its own threads. It then checks the stored premiumExpireDate and isPremium values and
 * the page's views and toasts. Expiry dates are compared as yyyyMMdd strings worked out from
 * today.
 */
package com.alvolia.android.brightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.webview.BrightnessPrefs;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.internal.measurement.e1_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Calls CleanState.reset before each test; nothing else in this class resets stored values
     * between tests.
     */
    @Before
    public void cleanState() throws Exception {
        CleanState.reset();
    }

    /**
     * Product details JSON for premium_year_only; its price field is what the page shows as "$9.99
     * per year".
     */
    private static final String PREMIUM = "{\"productId\":\"premium_year_only\",\"type\":\"subs\",\"price\":\"$9.99\","
            + "\"price_amount_micros\":9990000,\"price_currency_code\":\"USD\",\"title\":\"Premium\",\"description\":\"\"}";
    /**
     * JUnit makes a new instance for each test, so each test gets its own store object.
     */
    private final InAppBillingService store = new InAppBillingService();

    /** Puts the Play Store stand-in where the billing library looks for it. */
    private void installStore() {
        // The bind intent and package the billing library resolves; without both the resolve entry
        // and the bind mapping the connection fails, as in the first case of billingErrors.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, info);
        ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        // Binding to the resolved component hands back the store object as the binder.
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(name), name, store);
    }

    /** The intent the program opens the premium page with: the 'more' page's "Go premium" entry in MainActivity. */
    private static Intent premiumIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the pager lay out page 3, so its entry exists before the click.
        main.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.brightness_turn_off).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the entry no longer leads to PremiumActivity.
        assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static PremiumActivity openPremium() {
        // setup takes the page through create, start and resume.
        return Robolectric.buildActivity(PremiumActivity.class, premiumIntent()).setup().get();
    }

    /** Idles the main looper until done holds; the library answers on its own threads, given at most 5 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Idles before each sleep so callbacks posted to the main thread run between checks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle; the assertion then fails the test if the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static String prefs(Context context, String key) {
        // Null means the key was never written, which tests use to tell an unset date from the
        // empty one written when nothing is owned.
        return BrightnessPrefs.getString(context, key, null);
    }

    private static String inDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        // Today plus days, as yyyyMMdd in the default time zone: the form the page stores for
        // premiumExpireDate.
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    private static String purchase(String productId, String token) {
        // Purchase JSON with purchaseState 0 and acknowledged false; orderId is the token prefixed
        // with "o-".
        return "{\"orderId\":\"o-" + token + "\",\"packageName\":\"com.alvolia.android.brightness\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}";
    }

    @Test
    public void openShowsPriceAndUnpaidState() throws Exception {
        installStore();
        store.products.put("premium_year_only", PREMIUM);
        PremiumActivity page = openPremium();
        TextView price = page.findViewById(R.id.activity_premium_buy_price);
        // Waits for both the price text and the expiry date, which come from separate queries.
        await(() -> price.getText().toString().equals("$9.99 per year") && prefs(page, "premiumExpireDate") != null);
        assertEquals("premium_year_only", page.premiumSku.getSku());
        // With no purchase owned, the date is written as the empty string.
        assertEquals("", prefs(page, "premiumExpireDate"));
        assertEquals(false, BrightnessPrefs.getBoolean(page, "isPremium", true));
        // getLicenseState is 2, so the page shows the premium status in place of the buy button.
        assertEquals(View.VISIBLE, page.statusView.getVisibility());
        assertEquals(View.GONE, page.buyButton.getVisibility());
    }

    @Test
    public void ownershipFallsBackToPremiumYear() throws Exception {
        installStore();
        // Only a premium_year purchase exists, none for premium_year_only.
        store.purchases.put("premium_year", purchase("premium_year", "old"));
        PremiumActivity page = openPremium();
        // isPremium is written before the date, on the library's thread: wait for the date itself.
        await(() -> inDays(30).equals(prefs(page, "premiumExpireDate")));
        assertTrue(BrightnessPrefs.getBoolean(page, "isPremium", false));
    }

    @Test
    public void buyLaunchesFlowAndAcknowledgesThePurchase() throws Exception {
        installStore();
        store.products.put("premium_year_only", PREMIUM);
        PremiumActivity page = openPremium();
        // The page's own ownership checks (this product, then premium_year) answer before the purchase.
        await(() -> page.premiumSku != null && store.ownershipQueries.get() == 2 && "".equals(prefs(page, "premiumExpireDate")));
        page.buyButton.performClick();
        // The library starts its purchase flow through ProxyBillingActivity.
        assertEquals(ProxyBillingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // store.buy delivers the purchase to the page as the flow's result.
        store.buy(page, "premium_year_only", purchase("premium_year_only", "tok1"));
        // Acknowledged, onSuccess (isPremium, +365 days, UiTask), then the recheck (+30 days) it triggers.
        await(() -> store.acknowledged.contains("tok1") && inDays(30).equals(prefs(page, "premiumExpireDate"))
                && BrightnessPrefs.getBoolean(page, "isPremium", false));
        // Once premium, the price is hidden and the status shown.
        assertEquals(View.GONE, page.priceView.getVisibility());
        assertEquals(View.VISIBLE, page.statusView.getVisibility());
    }

    @Test
    public void inappPurchaseIsConsumed() throws Exception {
        // e1_2.v is set to "inapp" for this test only; finally puts back "subs" so later tests see
        // the value they expect.
        e1_2.v = "inapp";
        try {
            installStore();
            PremiumActivity page = openPremium();
            // Connected (its ownership checks answered) before the store reports the purchase.
            await(() -> store.ownershipQueries.get() == 2 && "".equals(prefs(page, "premiumExpireDate")));
            store.buy(page, "premium_year_only", purchase("premium_year_only", "tok2"));
            // The purchase leaves the store's list and nothing is acknowledged, so it was consumed
            // instead.
            await(store.purchases::isEmpty);
            assertTrue(store.acknowledged.isEmpty());
        } finally {
            e1_2.v = "subs";
        }
    }

    @Test
    public void billingErrors() throws Exception {
        // No Play Store on the device: the connection fails and the page says so.
        PremiumActivity page = openPremium();
        // Waits for the toast text, since the failure is reported asynchronously.
        await(() -> page.getString(R.string.errorBilling).equals(ShadowToast.getTextOfLatestToast()));

        // The store refuses both queries (product and ownership): each is reported.
        installStore();
        // queryResponse is 3 for every query; with two queries, two error toasts are expected.
        store.queryResponse = 3;
        ShadowToast.reset();
        // A new page; the toast from the first page was cleared by the reset above.
        openPremium();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(page.getString(R.string.errorBilling), ShadowToast.getTextOfLatestToast());

        // A store that offers no product: the buy button only reports the error.
        store.queryResponse = 0;
        ShadowToast.reset();
        // The response is 0 but no product was put in the store.
        PremiumActivity empty = openPremium();
        // Clicked without waiting for the queries to answer.
        empty.buyButton.performClick();
        assertEquals(empty.getString(R.string.errorBilling), ShadowToast.getTextOfLatestToast());
        // No purchase flow was started.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void offlineClosesThePage() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Created only: Android does not resume an activity that finishes in onCreate.
        PremiumActivity page = Robolectric.buildActivity(PremiumActivity.class, premiumIntent()).create().get();
        // The toast and finish both happen during onCreate itself.
        assertEquals(page.getString(R.string.errorNoInternetConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
