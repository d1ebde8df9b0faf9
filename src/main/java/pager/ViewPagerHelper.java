package pager;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** Page switching without the over-scroll glow at the ends. */
public final class ViewPagerHelper {
    private ViewPagerHelper() {}

    public static void apply(ViewPager2 viewPager) {
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) child.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
