package com.alvolia.android.brightness;

import tasks.UiTask;

import app.webview.BrightnessPrefs;

import flow.UpdateParams;

import app.helpers.AppHelper;

import viewcompat.InsetsCompat;
import viewcompat.ViewCompatState;

import app.brightness.ui.TaskRunnable;
import ui.InsetsListener;
import app.brightness.ui.ViewClickListener;

import app.ui.PurchaseCallback;
import app.ui.PurchaseHandler;

import actionbar.CompatActionBar;

import billing.BillingConnection;
import billing.FlowParams;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.measurement.e1_2;
import com.google.android.gms.internal.play_billing.A_2;
import com.google.android.gms.internal.play_billing.P_2;
import com.google.android.gms.internal.play_billing.x_2;

import base.ActivityDelegate;
import androidx.appcompat.app.AppCompatActivity;
import base.DecorActionBar;
import base.ToolbarBar;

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
    public final String premiumSkuId;
    public static final int DEFAULT_STATE = 0;

    public PremiumActivity() {
        premiumSkuId = "premium_year_only";
    }

    @Override
    public final void onSuccess() {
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
        Toast.makeText(this, (CharSequence)this.getResources().getString(R.string.errorBilling), 1).show();
    }

    @Override
    public final void onPurchaseState(final String s, final Boolean b) {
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
            this.billingClient.g("premium_year");
        }
    }

    @Override
    public final void onPurchasesLoaded(final List list) {
        if (list != null) {
            this.premiumSku = (SkuDetails)list.get(0);
            this.runOnUiThread(new TaskRunnable(0, this, (TextView)this.findViewById(R.id.activity_premium_buy_price)));
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.premium_button) {
            final SkuDetails premiumSku = this.premiumSku;
            if (premiumSku == null) {
                Toast.makeText(this, R.string.errorBilling, 1).show();
            }
            else {
                final e1_2 billingClient = this.billingClient;
                final ArrayList<SkuDetails> list = new ArrayList<>();
                list.add(premiumSku);
                final boolean notEmpty = !list.isEmpty();
                if (!notEmpty) {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }
                if (list.contains(null)) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
                if (list.size() > 1) {
                    final SkuDetails firstSku = list.get(0);
                    final String a = firstSku.a();
                    for (int size = list.size(), j = 0; j < size; ++j) {
                        final SkuDetails skuDetails3 = list.get(j);
                        if (!a.equals("play_pass_subs") && !skuDetails3.a().equals("play_pass_subs") && !a.equals(skuDetails3.a())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    final String optString = firstSku.b.optString("packageName");
                    int k = 0;
                    final int size2 = list.size();
                    while (k < size2) {
                        final SkuDetails skuDetails4 = list.get(k);
                        if (!a.equals("play_pass_subs") && !skuDetails4.a().equals("play_pass_subs") && !optString.equals(skuDetails4.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                        ++k;
                    }
                }
                final FlowParams params = new FlowParams();
                params.hasPackageName = (notEmpty && !list.get(0).b.optString("packageName").isEmpty());
                params.accountId = null;
                params.profileId = null;
                // Old purchase info and an external transaction id must not both be given.
                final int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                final boolean hasExternalId = !TextUtils.isEmpty(null);
                if (hasOldPurchase != 0 && hasExternalId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                final UpdateParams updateParams = new UpdateParams();
                updateParams.oldToken = null;
                updateParams.mode = 0;
                updateParams.externalTransactionId = null;
                params.updateParams = updateParams;
                params.skuDetailsList = new ArrayList<>(list);
                params.personalized = false;
                final x_2 s = A_2.s;
                params.products = P_2.v;
                ((BillingConnection)billingClient.t).launchFlow(this, params);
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
            Toast.makeText(this, (CharSequence)this.getResources().getString(R.string.errorNoInternetConnection), 1).show();
            this.finish();
        }
        else {
            this.buyButton = (TextView)this.findViewById(R.id.premium_button);
            this.priceView = (TextView)this.findViewById(R.id.activity_premium_buy_price);
            this.statusView = (TextView)this.findViewById(R.id.activity_premium_status);
            final Toolbar toolbar = (Toolbar)this.findViewById(R.id.activity_premium_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
            // Use the toolbar as this activity's action bar.
            final ActivityDelegate delegate = (ActivityDelegate)this.getActivityDelegate();
            if (delegate.host instanceof Activity) {
                delegate.initActionBar();
                final CompatActionBar actionBar = delegate.actionBar;
                if (actionBar instanceof DecorActionBar) {
                    throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
                }
                delegate.menuInflater = null;
                if (actionBar != null) {
                    actionBar.destroy();
                }
                delegate.actionBar = null;
                final Object host = delegate.host;
                final ToolbarBar toolbarBar = new ToolbarBar(toolbar, host instanceof Activity ? ((Activity)host).getTitle() : delegate.title, delegate.windowCallback);
                delegate.actionBar = toolbarBar;
                delegate.windowCallback.actionBarCallback = toolbarBar.menuCallback;
                delegate.invalidateMenu();
            }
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
            final WeakHashMap viewMap = ViewCompatState.viewMap;
            InsetsCompat.setInsetsListener(adContainer, insetsListener);
            this.buyButton.setOnClickListener(this);
            final e1_2 e1_2 = this.billingClient = new e1_2(this, this);
            final PurchaseHandler purchaseHandler = new PurchaseHandler(e1_2);
            ((BillingConnection)e1_2.t).connect(purchaseHandler);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(final int n, final KeyEvent keyEvent) {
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
        final String s = this.premiumSkuId;
        this.billingClient.e(new ArrayList<>(Arrays.asList(s)));
        this.billingClient.g(s);
    }
}
