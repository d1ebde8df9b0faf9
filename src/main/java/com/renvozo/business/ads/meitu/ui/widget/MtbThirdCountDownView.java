/*
 * Counts down by posting a tick to the main-thread handler every second; each tick lowers the
 * seconds and redraws "N text", and the count ends at zero or on a click. Pause and
 * stopCountDownState clear running and drop the pending tick, and resume reposts it only when not
 * finished. The finished flag makes the callback fire at most once, and the callback is read at
 * finish time, so it can be set any time before then.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.renvozo.business.ads.core.callback.MtbSkipFinishCallback;
import com.renvozo.business.ads.core.view.FixTypefaceTextView;

/**
 * The skip button of a third-party full-screen ad: counts seconds down ("5 跳过"); a click or
 * the end of the count calls the skip-finish callback once. The count can be paused and resumed.
 */
public class MtbThirdCountDownView extends FixTypefaceTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private int remainingSeconds;
    private boolean running;
    private boolean finished;
    private MtbSkipFinishCallback skipFinishCallback;
    private final String skipText;

    public MtbThirdCountDownView(Context context, int seconds, String skipText) {
        super(context);
        this.remainingSeconds = seconds;
        this.skipText = skipText == null ? "跳过" : skipText;
        setGravity(Gravity.CENTER);
        showRemaining();
        setOnClickListener(v -> finish());
        running = true;
        handler.postDelayed(tick, 1000L);
    }

    public void setMtbSkipFinishCallback(MtbSkipFinishCallback callback) {
        this.skipFinishCallback = callback;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    private void showRemaining() {
        setText(remainingSeconds + " " + skipText);
    }

    private void tick() {
        if (!running || finished) {
            return;
        }
        remainingSeconds--;
        // Starting at 3, ticks show 2 and 1, then finish at 0 without redrawing; a start of 0 or
        // less finishes on the first tick.
        if (remainingSeconds <= 0) {
            finish();
            return;
        }
        showRemaining();
        handler.postDelayed(tick, 1000L);
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        stopCountDownState();
        if (skipFinishCallback != null) {
            skipFinishCallback.onFinish();
        }
    }

    public void pauseCountDown() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resumeCountDown() {
        if (!running && !finished) {
            // Resuming waits a full second again, so time already spent in a paused tick is not
            // counted.
            running = true;
            handler.postDelayed(tick, 1000L);
        }
    }

    public void stopCountDownState() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
