package com.renvozo.aiphoto.common.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Scrolls so that the item and its neighbours show. */
public final class MTRecyclerViewSmoothScrollUtil {
    private MTRecyclerViewSmoothScrollUtil() {}

    /** False when it cannot tell (no layout manager or list): the caller scrolls itself. */
    public static boolean smoothScrollToPreOrNext(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        if (layoutManager == null || recyclerView == null || recyclerView.getAdapter() == null) return false;
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return false;
        int count = recyclerView.getAdapter().getItemCount();
        if (position <= first) {
            recyclerView.smoothScrollToPosition(Math.max(0, position - 1));
        } else if (position >= last) {
            recyclerView.smoothScrollToPosition(Math.min(count - 1, position + 1));
        }
        return true;
    }
}
