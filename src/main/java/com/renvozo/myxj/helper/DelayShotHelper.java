/*
 * Runs a countdown in seconds on the main thread. start shows the number and posts a tick every
 * second; each tick counts down and redraws, and the last one hides the view and calls back with
 * the stored type. pause cancels without calling back.
 */
package com.renvozo.myxj.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import delayshot.DelayShotViewHolder;

/** The timed shot: counts down the given seconds over the preview, then calls back. */
public class DelayShotHelper {
    public interface Callback {
        void onDelayShotAnimEnd(int type);
    }

    private final Callback callback;
    private final DelayShotViewHolder holder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;
    private int type;
    /**
     * Blocks a second start while a countdown is running.
     */
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: start(3) shows 3, then 2 and 1 a second apart. The third tick reaches 0 and
            // calls back about three seconds after start.
            remaining--;
            if (remaining <= 0) {
                counting = false;
                holder.root.setVisibility(View.GONE);
                callback.onDelayShotAnimEnd(type);
            } else {
                show();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public DelayShotHelper(Activity activity, Callback callback, DelayShotViewHolder holder) {
        this.callback = callback;
        this.holder = holder;
    }

    public void start(int seconds, int type) {
        if (counting) {
            return;
        }
        this.type = type;
        // A value of 0 or less still shows that number and calls back after one second.
        remaining = seconds;
        counting = true;
        show();
        handler.postDelayed(tick, 1000);
    }

    private void show() {
        holder.root.setVisibility(View.VISIBLE);
        if (holder.countView != null) {
            holder.countView.setText(String.valueOf(remaining));
        }
    }

    public boolean isCountingDown() {
        return counting;
    }

    /** Stops a running countdown (the screen went away). */
    public void pause() {
        handler.removeCallbacks(tick);
        if (counting) {
            counting = false;
            holder.root.setVisibility(View.GONE);
        }
    }

    public void release() {
        pause();
    }
}
