package com.renvozo.myxj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the main looper, waiting on a value, touches and finding rows by text. */
public final class Ui {
    private Ui() {
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (work on other threads included), or fails. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A touch at the given place along the view's width (0..1). */
    public static void touch(View view, int action, float place) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, view.getWidth() * place, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Drags a seek bar to the place and lets go. */
    public static void slide(View seekBar, float place) {
        touch(seekBar, MotionEvent.ACTION_DOWN, place);
        touch(seekBar, MotionEvent.ACTION_UP, place);
        idle(0);
    }

    /** The first descendant text view showing exactly the text. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
