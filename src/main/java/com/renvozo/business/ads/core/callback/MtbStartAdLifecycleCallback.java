/*
 * Follows the creation and destruction of the start ad's activity.
 */
package com.renvozo.business.ads.core.callback;

public interface MtbStartAdLifecycleCallback {
    void onStartAdActivityCreate();

    void onStartAdActivityDestroy();
}
