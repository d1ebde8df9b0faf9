package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService), which the billing
 * library binds through the intent com.android.vending.billing.InAppBillingService.BIND. It is in
 * no manifest: a test registers it for that intent under Robolectric. It answers from what it was
 * given and starts with nothing: no product on offer and no purchase (unpaid). Only a test's own
 * call puts a product or a purchase in it. There is no purchase screen: a buy request is answered
 * with none, and buy() reports a purchase the way the Play Store does, by broadcast.
 */
public final class InAppBillingService extends Binder {
    /** Products on offer: product id to SKU details JSON (productId, type, price, ...). */
    public final Map<String, String> products = new ConcurrentHashMap<>();
    /** Purchases the account owns: product id to purchase JSON. */
    public final Map<String, String> purchases = new ConcurrentHashMap<>();
    /** Tokens of the purchases the app has acknowledged (written on the library's threads). */
    public final Set<String> acknowledged = ConcurrentHashMap.newKeySet();
    /** The response code product and purchase queries get: 0 (OK) unless a test sets an error. */
    public int queryResponse;
    /** How many ownership queries the store has answered. */
    public final java.util.concurrent.atomic.AtomicInteger ownershipQueries = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * What the Play Store does once a purchase is paid: the account owns it and the app is told, by a
     * broadcast under the permission the library's receiver asks of its sender (Robolectric matches it
     * by name).
     */
    public void buy(Context context, String productId, String purchaseJson) {
        this.purchases.put(productId, purchaseJson);
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(context.getPackageName())
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(purchaseJson)))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList(""))),
                "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST");
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface("com.android.vending.billing.IInAppBillingService");
        data.readInt(); // API version
        data.readString(); // package name
        String arg = data.readString(); // product type; for consume, the purchase token
        reply.writeNoException();
        if (code == 1) { // isBillingSupported: yes
            reply.writeInt(0);
            return true;
        }
        Bundle out = new Bundle();
        if ((code == 901 || code == 11) && this.queryResponse != 0) { // a query the store refuses
            out.putInt("RESPONSE_CODE", this.queryResponse);
        } else if (code == 901) { // getSkuDetailsExtraParams: those asked for that are on offer
            data.readInt();
            ArrayList<String> details = new ArrayList<>();
            for (String id : data.readBundle().getStringArrayList("ITEM_ID_LIST")) {
                if (this.products.containsKey(id)) {
                    details.add(this.products.get(id));
                }
            }
            out.putStringArrayList("DETAILS_LIST", details);
        } else if (code == 11) { // getPurchasesExtraParams: what the account owns
            this.ownershipQueries.incrementAndGet();
            out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(this.purchases.keySet()));
            out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(this.purchases.values()));
            out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(this.purchases.size(), "")));
        } else if (code == 12) { // consumePurchaseExtraParams: the purchase with this token is used up
            this.purchases.values().removeIf(json -> json.contains(arg));
        } else if (code == 902) { // acknowledgePurchaseExtraParams: the purchase with this token is acknowledged
            this.acknowledged.add(arg);
        } else if (code != 8) { // 8 buy intent (none here): OK
            out.putInt("RESPONSE_CODE", 3); // anything else: billing unavailable
        }
        reply.writeInt(1);
        out.writeToParcel(reply, 0);
        return true;
    }
}
