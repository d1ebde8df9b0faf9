package com.renvozo.business.ads.core.view;

import java.lang.ref.WeakReference;

/** Hides the lock-screen ad title and text again (posted 10 s after they show). */
public final class LockTextHideTask implements Runnable {
    public final WeakReference<MtbBaseLayout> layoutRef;

    public LockTextHideTask(MtbBaseLayout layout) {
        layoutRef = new WeakReference<>(layout);
    }

    @Override
    public void run() {
        MtbBaseLayout layout = layoutRef.get();
        if (layout != null) {
            layout.setLockTextAdVisible(false);
        }
    }
}
