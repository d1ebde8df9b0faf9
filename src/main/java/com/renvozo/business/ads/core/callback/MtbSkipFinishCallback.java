/*
 * A single finish notice with no arguments and no returned result.
 */
package com.renvozo.business.ads.core.callback;

public interface MtbSkipFinishCallback {
    void onFinish();
}
