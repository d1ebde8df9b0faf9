// Stand-in for the immersive web-ad SDK (com.renvozo.immersive), which is not in this build. It
// keeps the landing-page urls preloaded for ads and forgets one when asked to clear it.
package com.renvozo.immersive.ad;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MTImmersiveAD {
    public static final Set<String> preloadedUrls = new CopyOnWriteArraySet<>();

    public static void cleadPreloadH5WebView(String url) {
        preloadedUrls.remove(url);
    }
}
