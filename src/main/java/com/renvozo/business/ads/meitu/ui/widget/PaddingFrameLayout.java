package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** The padded frame an ad's elements are laid out in. */
public class PaddingFrameLayout extends FrameLayout {
    public PaddingFrameLayout(Context context) {
        super(context);
    }
}
