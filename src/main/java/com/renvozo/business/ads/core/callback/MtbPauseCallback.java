/*
 * A single pause notice with no arguments and no returned result.
 */
package com.renvozo.business.ads.core.callback;

public interface MtbPauseCallback {
    void onPause();
}
