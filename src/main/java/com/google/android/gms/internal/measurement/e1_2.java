package com.google.android.gms.internal.measurement;

import android.app.Activity;

import app.ui.PurchaseCallback;
import app.ui.PurchaseHandler;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

/**
 * The app's billing manager (R8 left it under this package name): holds the callback s and the
 * BillingClient t, whose results PurchaseHandler passes on to s.
 */
public final class e1_2 {
    /** Product type of the premium product. */
    public static String v = "subs";
    public final PurchaseCallback s;
    public final BillingClient t;

    public e1_2(Activity activity, PurchaseCallback callback) {
        this.s = callback;
        this.t = BillingClient.newBuilder(activity).setListener(new PurchaseHandler(this)).enablePendingPurchases().build();
    }

    /** Queries the details of skus; they reach s.onPurchasesLoaded through PurchaseHandler. */
    public void e(List<String> skus) {
        this.t.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(v).build(), new PurchaseHandler(this));
    }

    /** Tells s whether sku is owned and paid for; a billing error goes to s.onFailure. */
    public void g(String sku) {
        this.t.queryPurchasesAsync(v, (result, purchases) -> {
            if (result.getResponseCode() != 0) {
                this.s.onFailure();
                return;
            }
            boolean owned = false;
            for (Purchase purchase : purchases) {
                owned |= purchase.getProducts().contains(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            }
            this.s.onPurchaseState(sku, owned);
        });
    }
}
