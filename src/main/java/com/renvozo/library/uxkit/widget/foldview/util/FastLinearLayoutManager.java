/*
 * Lays out RecyclerView items in one line in the given orientation, never reversed, by passing
 * reverseLayout false to LinearLayoutManager.
 */
package com.renvozo.library.uxkit.widget.foldview.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class FastLinearLayoutManager extends LinearLayoutManager {
    public FastLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }
}
