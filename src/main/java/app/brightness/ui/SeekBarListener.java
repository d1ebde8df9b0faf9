/*
 * Handles seek bar drags for the filter and schedule screens, with kind choosing the bar. While
 * the brightness or saving bar moves, it stores the value in a preference, shows it as a
 * percentage, and sends it to the BackgroundViewService by broadcast only when toggleLocked is
 * set. onStartTrackingTouch sets that flag at the start of each drag from whether the service is
 * running. The schedule bar only updates its label while moving and calls updateSchedule when
 * released.
 */
package app.brightness.ui;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvolia.android.brightness.BackgroundViewService;
import com.alvolia.android.brightness.R;

import app.webview.BrightnessPrefs;
import app.helpers.AppHelper;

/**
 * kind picks the bar: 0 for brightness, 1 for saving, any other value for the schedule
 * bar.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final androidx.fragment.app.Fragment owner;
    public final int kind;

    public SeekBarListener(int i, androidx.fragment.app.Fragment obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
        switch (kind) {
            case 0:
                FilterFragment filterFragment = (FilterFragment) this.owner;
                TextView textView = filterFragment.getView().findViewById(R.id.brightnessView);
                // With the "isLimit" preference on, which is its default, progress above 90 is
                // shown and stored as 90. A drag to 97 writes "90%" and a brightnessCount of 90,
                // while the bar itself stays at 97 until it is released.
                if (BrightnessPrefs.getBoolean(filterFragment.getContext(), "isLimit", true) && seekBar.getProgress() > 90) {
                    progress = 90;
                } else {
                    progress = seekBar.getProgress();
                }
                textView.setText(progress + "%");
                BrightnessPrefs.putInt(progress, filterFragment.getContext(), "brightnessCount");
                if (filterFragment.toggleLocked) {
                    filterFragment.sendServiceBroadcast("service_set_brightness");
                    return;
                }
                return;
            case 1:
                FilterFragment fragment = (FilterFragment) this.owner;
                ((TextView) fragment.getView().findViewById(R.id.dimmerView)).setText(seekBar.getProgress() + "%");
                BrightnessPrefs.putInt(seekBar.getProgress(), fragment.getContext(), "dimmerCount");
                if (fragment.toggleLocked) {
                    fragment.sendServiceBroadcast("service_set_brightness");
                    return;
                }
                return;
            default:
                ScheduleFragment scheduleFragment = (ScheduleFragment) this.owner;
                ((TextView) scheduleFragment.getView().findViewById(R.id.brightnessText)).setText(seekBar.getProgress() + "%");
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
            case 1:
                break;
            default:
                return;
        }
        FilterFragment filterFragment = (FilterFragment) this.owner;
        // The running-service check is made once per drag, so the many progress callbacks that
        // follow do not each repeat it.
        filterFragment.toggleLocked = AppHelper.isServiceRunning(filterFragment.getContext(), BackgroundViewService.class);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        FilterFragment filterFragment;
        boolean isLimit;
        switch (kind) {
            case 0:
                filterFragment = (FilterFragment) this.owner;
                isLimit = BrightnessPrefs.getBoolean(filterFragment.getContext(), "isLimit", true);
                if (filterFragment.toggleLocked) {
                    // The notification is refreshed once, on release, rather than on every step of
                    // the drag.
                    filterFragment.sendServiceBroadcast("service_set_notification");
                }
                // Setting the progress to 90 here calls onProgressChanged again, which stores 90
                // and broadcasts it if the service is running. The toast tells the user about the
                // cap.
                if (isLimit && seekBar.getProgress() > 90) {
                    seekBar.setProgress(90);
                    Toast.makeText(filterFragment.getContext(), R.string.max_brightness_info, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            case 1:
                // The saving bar needs no action on release, because its value was already stored
                // during the drag.
                return;
            default:
                ScheduleFragment scheduleFragment = (ScheduleFragment) this.owner;
                scheduleFragment.updateSchedule();
                return;

        }
    }

    private void handleBarStop(SeekBar seekBar) {
    }

    private void handleBar(SeekBar seekBar) {
    }
}
