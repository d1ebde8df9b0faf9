package recyclerutil;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerCenterUtil {
    public static void setup(RecyclerView rv) {
        if (rv != null) {
            rv.setClipToPadding(false);
        }
    }

    public static void attach(RecyclerView rv) {
        setup(rv);
    }

    /** The position to scroll to so the item ends up in the middle; -1 without a list. */
    public static int getCenterPosition(int position, RecyclerView rv) {
        if (rv == null || rv.getAdapter() == null || position < 0) {
            return -1;
        }
        return Math.min(position, rv.getAdapter().getItemCount() - 1);
    }
}
