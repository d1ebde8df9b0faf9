/*
 * Reports a click on an ad with its position, dsp and idea id.
 */
package com.renvozo.business.ads.core.callback;

public interface MtbClickCallback {
    void onAdClick(String adPositionId, String dspName, String adIdeaId);
}
