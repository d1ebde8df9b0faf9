/*
 * Tracks at most one pre-draw and one scroll-changed listener on the view tree observer so they
 * can be removed later. Each add first removes the listener it holds, so repeated adds do not
 * stack on the observer, and each clear does nothing when no listener is held.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/** The frame an ad's content sits in, inside its padding; keeps its layout listeners to drop them. */
public class PaddingFrameLayout extends FrameLayout {
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public PaddingFrameLayout(Context context) {
        super(context);
    }

    public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        clearOnPreDrawListener();
        preDrawListener = listener;
        getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public void clearOnPreDrawListener() {
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
    }

    public void addScrollChangeListener(ViewTreeObserver.OnScrollChangedListener listener) {
        clearScrollChangeListener();
        scrollChangedListener = listener;
        getViewTreeObserver().addOnScrollChangedListener(listener);
    }

    public void clearScrollChangeListener() {
        if (scrollChangedListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
    }
}
