package com.renvozo.library.account.util;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ViewLayoutUtil {
    private ViewLayoutUtil() {}

    /** Places the view right below the view with the given id (in a ConstraintLayout). */
    public static void constraintAlignToBottom(int anchorId, View view) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.topToBottom = anchorId;
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        view.setLayoutParams(params);
    }
}
