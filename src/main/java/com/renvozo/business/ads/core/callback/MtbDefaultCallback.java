package com.renvozo.business.ads.core.callback;

/** Host callback the ad views keep for their renderers. */
public interface MtbDefaultCallback {
    /** The ad showed (isFailed false) or failed to (true) at the given size. */
    void showDefaultUi(String adPositionId, boolean isFailed, String dspName, String ideaId, int width, int height);
}
