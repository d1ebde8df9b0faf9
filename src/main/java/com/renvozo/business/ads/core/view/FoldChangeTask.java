package com.renvozo.business.ads.core.view;

/** The fold state changed: the slot notes it and tells the host's fold callback. */
public final class FoldChangeTask implements Runnable {
    public final MtbBaseLayout.LayoutObserver observer;
    public final MtbBaseLayout layout;

    public FoldChangeTask(MtbBaseLayout.LayoutObserver observer, MtbBaseLayout layout) {
        this.observer = observer;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setFoldChange(true);
        if (layout.foldChangeCallback != null) {
            layout.foldChangeCallback.onScreenChange();
        }
    }
}
