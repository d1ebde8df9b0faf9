package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/** The host says whether it opens an ad's scheme itself (an in-app page). */
public interface MtbInternalJumpCallback {
    boolean isInternalJumpCallback(Context context, String adPositionId, String scheme);
}
