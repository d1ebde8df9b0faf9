/*
 * Checks that a hot-spot touch view with four 40 px corner radii, laid out at 400 by 400, takes a
 * touch at its centre but refuses touches near two of its corners, and that a text view keeps the
 * typeface set on it.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvozo.business.ads.core.view.FixTypefaceTextView;
import com.renvozo.business.ads.core.view.HotSpotTouchView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad views HotSpotView (rounded touch area) and FixTypefaceTextView. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Only an ACTION_DOWN is sent; the dispatch result tells whether the view took the touch.
     */
    private static boolean touch(HotSpotTouchView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        return view.dispatchTouchEvent(down);
    }

    @Test
    public void roundedHotSpotTakesTouchesInsideItsCornersOnlyAndTextKeepsItsTypeface() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotSpotTouchView spot = new HotSpotTouchView(activity);
        // Clickable so a touch inside is consumed; a plain view that is not clickable would return
        // false even at the centre.
        spot.setClickable(true);
        spot.setCorners(Arrays.asList(40, 40, 40, 40));
        spot.layout(0, 0, 400, 400);
        assertTrue(spot.hasCorners());

        assertTrue(touch(spot, 200, 200));
        // (398, 2) lies in the top-right corner square but outside its arc: from the arc's centre
        // (360, 40) it is about 53.7 px away, more than the 40 px radius; (2, 398) is the same
        // case at the bottom left.
        assertFalse(touch(spot, 398, 2));
        assertFalse(touch(spot, 2, 398));

        FixTypefaceTextView text = new FixTypefaceTextView(activity);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        assertSame(Typeface.DEFAULT_BOLD, text.getTypeface());
    }
}
