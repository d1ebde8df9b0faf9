/*
 * Keeps Tab data in a list and draws one TextView per tab in a horizontal strip inside the scroll
 * view. commitTabs() rebuilds the strip from the list, and paint() colours the selected view and
 * centres it. Selection changes on a tab click, on setCurrentTab or on a ViewPager2 page change.
 * Clicks and setCurrentTab also move the pager, while a page change only repaints, so the two do
 * not call each other in a loop. Tabs added after a commit do not show until commitTabs() runs
 * again.
 */
package com.renvozo.aiphoto.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of text tabs. Tabs are added, then shown by commitTabs(); one is selected at a
 * time and follows a ViewPager2 once set up with it.
 */
public class MTTabLayout extends HorizontalScrollView {
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public static final class Tab {
        public final String title;
        public final String tabId;

        Tab(String title, String tabId) {
            this.title = title;
            this.tabId = tabId;
        }
    }

    public static final class TabBuilder {
        public String title;
        public String tabId;

        public Tab build() { return new Tab(title, tabId); }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * -1 means no tab is selected; clearTabs resets to it, and so does a commit that drops the
     * selected index.
     */
    private int selected = -1;
    /**
     * Passed inverted to the pager as its smoothScroll flag, so true makes the pager jump without
     * animation.
     */
    private boolean scrollWhenNoAnim = true;
    private OnTabClickListener listener;
    private ViewPager2 viewPager;

    public MTTabLayout(Context context) { this(context, null); }

    public MTTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
    }

    public TabBuilder newTab() { return new TabBuilder(); }

    public void addTab(Tab tab) { tabs.add(tab); }

    public void clearTabs() {
        tabs.clear();
        strip.removeAllViews();
        selected = -1;
    }

    public int getTabCount() { return tabs.size(); }

    public Tab getTabAt(int index) { return tabs.get(index); }

    public void commitTabs() {
        strip.removeAllViews();
        // 12 dp in pixels. At density 3 that gives 36 px on the sides and 18 px at the top and
        // bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView view = new TextView(getContext());
            view.setText(tabs.get(i).title);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            view.setOnClickListener(v -> {
                setCurrentTab(index);
                if (listener != null) listener.onTabClick(index);
            });
            strip.addView(view);
        }
        // A selection past the new tab count is dropped, while a valid one survives the rebuild
        // and is repainted.
        if (selected >= tabs.size()) selected = -1;
        paint();
    }

    public void setCurrentTab(int index) {
        // Out-of-range indexes are ignored and the selection stays as it was.
        if (index < 0 || index >= tabs.size()) return;
        selected = index;
        paint();
        // The pager is moved only when it shows another page. Its callback then sees position
        // equal to selected and skips a second repaint.
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, !scrollWhenNoAnim);
        }
    }

    public int getSelectedTabIndex() { return selected; }

    public void setHandlerScrollWhenNoAnim(boolean scroll) { scrollWhenNoAnim = scroll; }

    public void setOnTabClickListener(OnTabClickListener l) { listener = l; }

    public void setupWithViewPager2(ViewPager2 pager) {
        viewPager = pager;
        if (pager == null) return;
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // A page position beyond the tab list leaves the selection unchanged.
                if (position != selected && position < tabs.size()) {
                    selected = position;
                    paint();
                }
            }
        });
    }

    private void paint() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView view = (TextView) strip.getChildAt(i);
            view.setSelected(i == selected);
            view.setTextColor(i == selected ? Color.parseColor("#FF3D7BF7") : Color.parseColor("#FF666666"));
        }
        if (selected >= 0 && selected < strip.getChildCount()) {
            final TextView view = (TextView) strip.getChildAt(selected);
            // Posted to run later on the UI thread, with the target x centring the tab. Example:
            // left 500, width 100 in a 400 px view gives 500 - 200 + 50 = 350, and results below 0
            // are clamped to 0.
            post(() -> smoothScrollTo(Math.max(0, view.getLeft() - getWidth() / 2 + view.getWidth() / 2), 0));
        }
    }
}
