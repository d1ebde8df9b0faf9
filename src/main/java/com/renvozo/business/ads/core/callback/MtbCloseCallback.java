/*
 * Tells the host which view's close control was clicked; popup callbacks extend it.
 */
package com.renvozo.business.ads.core.callback;

import android.view.View;

public interface MtbCloseCallback {
    void onCloseClick(View view);
}
