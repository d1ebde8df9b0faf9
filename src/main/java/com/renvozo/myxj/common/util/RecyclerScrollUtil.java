/*
 * Scrolls a RecyclerView to a position, placing the item a third of the list's width in from the
 * start when the layout manager is linear.
 */
package com.renvozo.myxj.common.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerScrollUtil {
    /** Scrolls so that the item at position sits in the middle of the list. */
    public static void scrollToCenter(RecyclerView rv, int position) {
        // Negative positions do nothing.
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // Example: in a list 900 px wide, the item's start lands 300 px from the left edge.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, rv.getWidth() / 3);
        } else {
            rv.scrollToPosition(position);
        }
    }

    public static void scrollToPosition(RecyclerView rv, int position) {
        scrollToCenter(rv, position);
    }
}
