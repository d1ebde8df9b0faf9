package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/** The host says whether a scheme opened from an ad is one of its own pages. */
public interface MtbInternalJumpCallback {
    boolean isInternalJumpCallback(Context context, String adPositionId, String scheme);
}
