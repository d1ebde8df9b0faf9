/*
 * A completion callback of a linkage icon slot that holds its slot only weakly.
 */
package com.renvozo.business.ads.core.view;

import com.renvozo.business.ads.core.callback.MtbCompleteCallback;

import java.lang.ref.WeakReference;

/** The complete callback of a linkage icon slot. */
public final class LinkageIconCompleteCallback implements MtbCompleteCallback {
    /**
     * Weak, so this callback does not keep the slot alive; get() gives null once the slot is
     * collected.
     */
    public final WeakReference<MtbLinkageIconLayout> layoutRef;

    public LinkageIconCompleteCallback(MtbLinkageIconLayout layout) {
        layoutRef = new WeakReference<>(layout);
    }
}
