// Stand-in for the ad web SDK (com.renvozo.immersive.ad), which no registry serves.
// isIsHaiwaiApk answers what the host set in haiwaiApk (overseas builds may not download apks).
package com.renvozo.immersive.ad;

public final class MTImmersiveAD {
    public static boolean haiwaiApk;

    public static boolean isIsHaiwaiApk() {
        return haiwaiApk;
    }
}
