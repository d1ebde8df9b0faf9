/*
 * Switches MainActivity's pager tabs when a touch is released: tab indices 0, 1 and any other
 * value map to pages 1, 2 and 3. showAdThenOpen is called only when the target differs from the
 * current page.
 */
package app.brightness.ui;

import android.view.MotionEvent;
import android.view.View;

import com.alvolia.android.brightness.MainActivity;

public final class TabTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final int tabIndex;

    public TabTouchListener(MainActivity activity, int tabIndex) {
        this.tabIndex = tabIndex;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // pendingIndex is set on every release, even when the pager already shows that page and no
        // ad is requested.
        switch (tabIndex) {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.pendingIndex = 1;
                    if (activity.viewPager.getCurrentItem() != activity.pendingIndex) {
                        activity.showAdThenOpen("tab", activity.pendingIndex);
                    }
                }
                // Returning true for every action, including down and move, consumes the whole
                // gesture, so the view's own touch handling never runs.
                return true;

            case 1:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.pendingIndex = 2;
                    if (activity.viewPager.getCurrentItem() != activity.pendingIndex) {
                        activity.showAdThenOpen("tab", activity.pendingIndex);
                    }
                }
                return true;

            default:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity.pendingIndex = 3;
                    if (activity.viewPager.getCurrentItem() != activity.pendingIndex) {
                        activity.showAdThenOpen("tab", activity.pendingIndex);
                    }
                }
                return true;
        }
    }
}
