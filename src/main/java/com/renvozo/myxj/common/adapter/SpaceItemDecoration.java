/*
 * Sets each item's horizontal offsets: the first item gets option.start on its left, every other
 * item gets space, and the last item gets option.end on its right.
 */
package com.renvozo.myxj.common.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spacing between the items of a horizontal list, with start and end padding. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static class LinearLayoutOption {
        final int start;
        final int end;

        public LinearLayoutOption(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    private final int space;
    private final LinearLayoutOption option;

    public SpaceItemDecoration(int space, LinearLayoutOption option, int itemWidthDp) {
        this.space = space;
        this.option = option;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Example: five items with space 8, start 16 and end 12 give lefts 16, 8, 8, 8, 8 and a
        // right of 12 on the last only; a single item gets both start and end.
        outRect.left = position == 0 ? option.start : space;
        outRect.right = position == count - 1 ? option.end : 0;
    }
}
