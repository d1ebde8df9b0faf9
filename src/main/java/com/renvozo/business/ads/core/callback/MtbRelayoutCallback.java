/*
 * Asks the listener to lay the ad out again; the call carries no arguments.
 */
package com.renvozo.business.ads.core.callback;

public interface MtbRelayoutCallback {
    void onRelayout();
}
