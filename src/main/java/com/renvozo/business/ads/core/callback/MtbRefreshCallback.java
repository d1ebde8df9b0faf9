/*
 * Follows a refresh: success or failure, animation start, end or cancel, and the loaded ad.
 */
package com.renvozo.business.ads.core.callback;

import com.renvozo.business.ads.core.bean.AdDataBean;

public interface MtbRefreshCallback {
    void refreshSuccess();

    void refreshFail();

    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();

    void onAdLoadSucc(AdDataBean adDataBean);

    /**
     * Empty by default, so implementers need not override it.
     */
    default void onAdCpmLoadSucc() {
    }
}
