/*
 * Sets the gap around each RecyclerView item. Each item gets a left gap of space, except the
 * first, which gets option.left instead. Only the last item gets a right gap, option.right.
 */
package com.renvozo.aiphoto.common.adapter;

import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** A space between items, and left/right padding before the first and after the last. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static class LinearLayoutOption {
        final int left;
        final int right;

        public LinearLayoutOption(int left, int right) {
            this.left = left;
            this.right = right;
        }
    }

    private final int space;
    private final LinearLayoutOption option;

    public SpaceItemDecoration(int space, LinearLayoutOption option) {
        this.space = space;
        this.option = option;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view with no adapter
        // position, so such a view gets space on its left.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example with 3 items, space 8 and option (16, 16): item 0 gets left 16, items 1 and 2
        // get left 8, and item 2 also gets right 16.
        outRect.left = position == 0 ? option.left : space;
        // With a single item, position 0 is also count - 1, so that item gets both option.left and
        // option.right.
        outRect.right = position == count - 1 ? option.right : 0;
    }
}
