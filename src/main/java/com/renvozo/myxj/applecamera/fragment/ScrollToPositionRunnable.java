/*
 * Scrolls the parts list in a beauty item fragment so the given position sits the given pixel
 * offset below the list's top. It is a Runnable, so it can be posted to run later. It does nothing
 * when the fragment has no view, the list is not found, or its layout manager is not a
 * LinearLayoutManager.
 */
package com.renvozo.myxj.applecamera.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.sencecamera.R;

/** Scrolls the beauty list to a position with an offset. */
public class ScrollToPositionRunnable implements Runnable {
    private final int position;
    private final int offset;
    private final AppleBeautyItemFragment fragment;

    public ScrollToPositionRunnable(int position, int offset, AppleBeautyItemFragment fragment) {
        this.position = position;
        this.offset = offset;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View root = fragment.getView();
        RecyclerView rv = root != null ? root.findViewById(R.id.rv_apple_parts) : null;
        if (rv != null && rv.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }
}
