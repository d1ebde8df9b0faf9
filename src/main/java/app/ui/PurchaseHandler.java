package app.ui;

import billing.BillingConnection;
import billing.BillingResponse;
import billing.PurchaseTokenParams;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.e1_2;

import java.util.List;

import org.json.JSONObject;

/**
 * Routes billing results to the object in billingClient.s, which must implement PurchaseCallback
 * or every callback throws ClassCastException.
 */
public final class PurchaseHandler {
    public final e1_2 billingClient;

    public PurchaseHandler(e1_2 client, Purchase purchase) {
        this.billingClient = client;
    }

    public PurchaseHandler(e1_2 client) {
        this.billingClient = client;
    }

    /**
     * Only code 0 reaches onDismiss; any other consume result is dropped without notice.
     */
    public void onConsumeResponse(BillingResponse billingResult) {
        if (billingResult.responseCode == 0) {
            ((PurchaseCallback) this.billingClient.s).onDismiss();
        }
    }

    /**
     * As with consume, a non-zero acknowledge result is ignored.
     */
    public void onAcknowledgeResponse(BillingResponse billingResult) {
        if (billingResult.responseCode == 0) {
            ((PurchaseCallback) this.billingClient.s).onDismiss();
        }
    }

    /**
     * Unlike consume and acknowledge, a non-zero query result is reported through onFailure.
     */
    public void onPurchasesQueried(BillingResponse billingResult, List purchases) {
        if (billingResult.responseCode == 0) {
            ((PurchaseCallback) this.billingClient.s).onPurchasesLoaded(purchases);
        } else {
            ((PurchaseCallback) this.billingClient.s).onFailure();
        }
    }

    public void processPurchases(BillingResponse billingResult, List purchases) {
        // A null list or a non-zero code processes nothing.
        if (billingResult.responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                e1_2 client = this.billingClient;
                BillingConnection connection = (BillingConnection) client.t;
                // Only "subs" and "inapp" are handled; any other value leaves every purchase
                // untouched.
                if (e1_2.v.equals("subs")) {
                    // Subscriptions are acknowledged unless the purchase is in state 4
                    PurchaseHandler handler = new PurchaseHandler(client, purchase);
                    int purchaseState = purchase.c.optInt("purchaseState", 1);
                    JSONObject json = purchase.c;
                    if (purchaseState == 4) {
                        json.optInt("purchaseState", 1);
                    } else {
                        // A missing "acknowledged" field counts as acknowledged, so no request is
                        // sent.
                        if (!json.optBoolean("acknowledged", true)) {
                            // Prefers "token" and falls back to "purchaseToken".
                            String token = json.optString("token", json.optString("purchaseToken"));
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            PurchaseTokenParams request = new PurchaseTokenParams(0);
                            request.purchaseToken = token;
                            connection.acknowledge(request, handler);
                        }
                    }
                    continue;
                }
                if (e1_2.v.equals("inapp")) {
                    // One-time products are consumed
                    JSONObject json = purchase.c;
                    // Every inapp purchase is consumed, whatever its purchaseState or acknowledged
                    // flag.
                    String token = json.optString("token", json.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    PurchaseTokenParams request = new PurchaseTokenParams(1);
                    request.purchaseToken = token;
                    connection.consume(request, new PurchaseHandler(client, purchase));
                }
            }
        }
    }
}
