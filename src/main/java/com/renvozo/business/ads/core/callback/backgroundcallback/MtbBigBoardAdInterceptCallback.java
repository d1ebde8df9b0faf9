package com.renvozo.business.ads.core.callback.backgroundcallback;

/** Host callback the ad views keep for the big-board renderer. */
public interface MtbBigBoardAdInterceptCallback {
}
