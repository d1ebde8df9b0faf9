/*
 * Subclass of FastLinearLayoutManager that adds nothing; it only passes the context and
 * orientation to the parent constructor.
 */
package com.renvozo.myxj.common.widget.recylerUtil;

import com.renvozo.library.uxkit.widget.foldview.util.FastLinearLayoutManager;

import android.content.Context;

public class FixedFastLinearLayoutManager extends FastLinearLayoutManager {
    public FixedFastLinearLayoutManager(Context context, int orientation) {
        super(context, orientation);
    }
}
