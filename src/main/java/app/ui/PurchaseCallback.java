/*
 * Receives the billing outcomes that PurchaseHandler relays: setup, loaded product details,
 * success and failure.
 */
package app.ui;

import java.util.List;

public interface PurchaseCallback {
    void onDismiss();

    void onFailure();

    void onPurchaseState(String productId, Boolean isPurchased);

    void onPurchasesLoaded(List purchases);

    void onSuccess();
}
