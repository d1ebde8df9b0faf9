/*
 * Sells a yearly premium product and records the result in preferences. onCreate applies the theme
 * and finishes when offline. Otherwise it wires the toolbar and the buy button and starts the
 * billing connection on an e1_2 wrapped in a PurchaseHandler. The PurchaseCallback methods fill
 * premiumSku and the price, store isPremium and premiumExpireDate, and report failures. onResume
 * switches between the buy controls and the status text by license state.
 */
package com.alvolia.android.brightness;

import tasks.UiTask;

import app.webview.BrightnessPrefs;

import app.helpers.AppHelper;

import androidx.core.view.ViewCompat;

import app.brightness.ui.TaskRunnable;
import ui.InsetsListener;
import app.brightness.ui.ViewClickListener;

import app.ui.PurchaseCallback;
import app.ui.PurchaseHandler;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.measurement.e1_2;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.WeakHashMap;

public class PremiumActivity extends AppCompatActivity implements View.OnClickListener, PurchaseCallback
{
    public e1_2 billingClient;
    public TextView buyButton;
    public TextView priceView;
    public TextView statusView;
    public SkuDetails premiumSku;
    /**
     * The first product id used; onPurchaseState falls back from it to premium_year.
     */
    public final String premiumSkuId;
    public static final int DEFAULT_STATE = 0;

    public PremiumActivity() {
        premiumSkuId = "premium_year_only";
    }

    @Override
    public final void onSuccess() {
        // A completed purchase marks premium until 365 days from today, written as yyyyMMdd like
        // the other stored dates.
        final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        final Calendar instance = Calendar.getInstance();
        instance.add(5, 365);
        final String format = dateFormat.format(instance.getTime());
        BrightnessPrefs.putBoolean(this, "isPremium", true);
        BrightnessPrefs.putString(this, "premiumExpireDate", format);
        this.runOnUiThread(new UiTask(this, 1));
    }

    @Override
    public final void onFailure() {
        // Billing answers come on the library's threads; the toast needs the UI thread.
        this.runOnUiThread(() -> Toast.makeText(this, this.getResources().getString(R.string.errorBilling), Toast.LENGTH_LONG).show());
    }

    @Override
    public final void onPurchaseState(final String s, final Boolean b) {
        // Unboxing means b must not be null. An owned product sets isPremium with an expiry 30
        // days ahead; one that is not owned clears isPremium and stores an empty expiry date.
        final boolean b2 = b;
        String s2 = "1";
        if (!b2) {
            s2 = "0";
        }
        final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        final Calendar instance = Calendar.getInstance();
        instance.add(5, 30);
        String format = dateFormat.format(instance.getTime());
        BrightnessPrefs.putBoolean(this, "isPremium", s2.equals("1"));
        final String s3 = "premiumExpireDate";
        String s4 = format;
        if (!s2.equals("1")) {
            s4 = "";
        }
        BrightnessPrefs.putString(this, s3, s4);
        // Fall back to the other yearly product when this one is not owned.
        if (!s2.equals("1") && this.premiumSkuId.equals(s)) {
            // The equality test limits the fallback to one step: a negative answer for
            // premium_year itself makes no further call.
            this.billingClient.g("premium_year");
        }
    }

    @Override
    public final void onPurchasesLoaded(final List list) {
        // Only the first SkuDetails is kept, so a non-null list must hold at least one item. A
        // null list leaves premiumSku null, and a later buy tap then shows the billing error.
        if (list != null) {
            this.premiumSku = (SkuDetails)list.get(0);
            this.runOnUiThread(new TaskRunnable(0, this, (TextView)this.findViewById(R.id.activity_premium_buy_price)));
        }
    }

    @Override
    public void onClick(final View view) {
        // The buy button carries the id premium_button. Until onPurchasesLoaded has filled
        // premiumSku, a tap only shows the billing error.
        if (view.getId() == R.id.premium_button) {
            final SkuDetails premiumSku = this.premiumSku;
            if (premiumSku == null) {
                Toast.makeText(this, R.string.errorBilling, Toast.LENGTH_LONG).show();
            }
            else {
                this.billingClient.t.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(premiumSku).build());
            }
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_premium);
        final String j = BrightnessPrefs.getString(this.getBaseContext(), "themeColor", "");
        if (j.equals("gray")) {
            this.getApplication().setTheme(R.style.AppTheme_WithActionBar_Light_Gray);
        }
        else if (j.equals("green")) {
            this.getApplication().setTheme(R.style.AppTheme_WithActionBar_Light_Green);
        }
        if (!AppHelper.isOnlineNetwork(this.getApplicationContext())) {
            Toast.makeText(this, this.getResources().getString(R.string.errorNoInternetConnection), Toast.LENGTH_LONG).show();
            this.finish();
        }
        else {
            this.buyButton = this.findViewById(R.id.premium_button);
            this.priceView = this.findViewById(R.id.activity_premium_buy_price);
            this.statusView = this.findViewById(R.id.activity_premium_status);
            final Toolbar toolbar = this.findViewById(R.id.activity_premium_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
            this.setSupportActionBar(toolbar);
            // The toolbar color follows the same theme value; other values keep the layout's
            // color.
            if (j.equals("gray")) {
                toolbar.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryGray));
            }
            else if (j.equals("green")) {
                toolbar.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryGreen));
            }
            toolbar.setNavigationOnClickListener(new ViewClickListener(this, 1));
            final View appBar = this.findViewById(R.id.app_bar);
            final View adContainer = this.findViewById(R.id.app_ad_container);
            final InsetsListener insetsListener = new InsetsListener(this, appBar, j, 3);
            ViewCompat.setOnApplyWindowInsetsListener(adContainer, insetsListener);
            this.buyButton.setOnClickListener(this);
            // The activity is passed twice to the e1_2 constructor, and startConnection is called
            // on its t with a PurchaseHandler built around that same client.
            final e1_2 e1_2 = this.billingClient = new e1_2(this, this);
            final PurchaseHandler purchaseHandler = new PurchaseHandler(e1_2);
            e1_2.t.startConnection(purchaseHandler);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. Every key returns false without reaching super.
        if (n == 4) {
            this.finish();
        }
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // State 0 shows the buy button and price and hides the status. State 2 does the reverse,
        // and any other value keeps the visibilities the views already have.
        if (AppHelper.getLicenseState(this.getBaseContext()) == 0) {
            this.buyButton.setVisibility(0);
            this.priceView.setVisibility(0);
            this.statusView.setVisibility(8);
        }
        else if (AppHelper.getLicenseState(this.getBaseContext()) == 2) {
            this.buyButton.setVisibility(8);
            this.priceView.setVisibility(8);
            this.statusView.setVisibility(0);
        }
    }

    @Override
    public final void onDismiss() {
        // e gets a one-item list and then g gets the same id, in that order; onPurchaseState
        // compares its product id against this premiumSkuId.
        final String s = this.premiumSkuId;
        this.billingClient.e(new ArrayList<>(Arrays.asList(s)));
        this.billingClient.g(s);
    }
}
