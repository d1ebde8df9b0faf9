/*
 * Serves as the single listener object for every asynchronous Google Play Billing result. Each
 * result is forwarded to the object held in the client's s field, which must implement
 * PurchaseCallback or the casts throw. Setup and product queries report failure on a nonzero code,
 * while consume and acknowledge report only success. onPurchasesUpdated walks each new purchase
 * and, depending on the static type string v, acknowledges or consumes it. It passes a fresh
 * handler as the listener so that each result comes back to this class.
 */
package app.ui;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.internal.measurement.e1_2;

import java.util.List;

/**
 * Routes the billing library's results to billingClient.s, the PurchaseCallback.
 */
public final class PurchaseHandler implements BillingClientStateListener, SkuDetailsResponseListener,
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    /**
     * Every callback reads s from this object, and onPurchasesUpdated also reads t and v.
     */
    public final e1_2 billingClient;

    /**
     * onPurchasesUpdated builds one of these per purchase to act as its acknowledge or consume
     * listener.
     */
    public PurchaseHandler(e1_2 client, Purchase purchase) {
        this.billingClient = client;
    }

    public PurchaseHandler(e1_2 client) {
        this.billingClient = client;
    }

    /**
     * Once connected the callback queries; a failed setup is reported through onFailure.
     */
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Code 0 is BillingResponseCode.OK and leads to onDismiss; any other code goes to
        // onFailure.
        if (billingResult.getResponseCode() == 0) {
            ((PurchaseCallback) this.billingClient.s).onDismiss();
        } else {
            ((PurchaseCallback) this.billingClient.s).onFailure();
        }
    }

    /**
     * A dropped connection fires no callback here.
     */
    public void onBillingServiceDisconnected() {
    }

    /**
     * Only code 0 reaches onSuccess and onDismiss; any other consume result is dropped without notice.
     */
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == 0) {
            ((PurchaseCallback) this.billingClient.s).onSuccess();
            ((PurchaseCallback) this.billingClient.s).onDismiss();
        }
    }

    /**
     * An acknowledged subscription reports the same two calls in the same order as a consume,
     * onSuccess and then onDismiss. Nonzero codes are silent.
     */
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            ((PurchaseCallback) this.billingClient.s).onSuccess();
            ((PurchaseCallback) this.billingClient.s).onDismiss();
        }
    }

    public void onSkuDetailsResponse(BillingResult billingResult, List purchases) {
        // Code 0 passes the query's SKU details list to onPurchasesLoaded unchanged; any other
        // code calls onFailure instead.
        if (billingResult.getResponseCode() == 0) {
            ((PurchaseCallback) this.billingClient.s).onPurchasesLoaded(purchases);
        } else {
            ((PurchaseCallback) this.billingClient.s).onFailure();
        }
    }

    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // A nonzero code, such as 1 for a user cancel, or a null list skips the loop, so no
        // callback fires.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                e1_2 client = this.billingClient;
                // Both acknowledge and consume go through the connection in t. The static v
                // chooses between them, and a value other than "subs" or "inapp" leaves the
                // purchase untouched.
                BillingClient connection = client.t;
                if (e1_2.v.equals("subs")) {
                    // Subscriptions are acknowledged unless the purchase is pending (state 4)
                    PurchaseHandler handler = new PurchaseHandler(client, purchase);
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                        // Subscriptions that are already acknowledged are skipped, so a repeated
                        // update does not send a second acknowledge.
                        if (!purchase.isAcknowledged()) {
                            // The token is "token", else "purchaseToken"; the builder throws when it is missing.
                            connection.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), handler);
                        }
                    }
                    continue;
                }
                if (e1_2.v.equals("inapp")) {
                    // One-time products are consumed
                    // Every inapp purchase is consumed, whatever its purchaseState or acknowledged
                    // flag.
                    connection.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new PurchaseHandler(client, purchase));
                }
            }
        }
    }
}
