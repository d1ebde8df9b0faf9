/*
 * A LinearLayoutManager in either orientation, never reversed, whose smoothScrollToPosition uses a
 * scroller with a fixed speed per pixel.
 */
package com.renvozo.aiphoto.widget.recyclerUtil;

import android.content.Context;
import android.util.DisplayMetrics;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** A linear layout manager whose smooth scroll runs fast (25 ms per inch). */
public class FastLinearLayoutManager extends LinearLayoutManager {
    public FastLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel are 25 divided by the dpi. At 400 dpi that is 0.0625 ms
                // per pixel, so one inch of 400 px takes 25 ms.
                return 25f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
