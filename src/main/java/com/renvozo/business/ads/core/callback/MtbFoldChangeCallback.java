/*
 * Notifies the listener that the screen changed; the call carries no details.
 */
package com.renvozo.business.ads.core.callback;

public interface MtbFoldChangeCallback {
    void onScreenChange();
}
