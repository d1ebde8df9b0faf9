// Stand-in for Google Mobile Ads' rewarded ad (RewardedAd.load). No network: a load is served
// only for an ad unit in `inventory` (empty until a test adds one) and a request built by an
// AdAction of kind 21; anything else fails with code 3 (no fill). The result is posted to the
// main thread, as the SDK does.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import requests.LoadRequest;

public final class Zc extends h1.a_2 {

    public static final Set<String> inventory = new HashSet<>();

    public static void a(Context context, String unitId, LoadRequest request, h1.b_2 callback) {
        boolean served = request != null && request.builder.kind == 21 && inventory.contains(unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (served) {
                callback.d(new Zc());
            } else {
                callback.b(new V0.j_2(3, "No ad for unit " + unitId));
            }
        });
    }
}
