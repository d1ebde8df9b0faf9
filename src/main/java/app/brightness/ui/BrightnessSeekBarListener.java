/*
 * Serves seek bars of BrightnessFragment in two modes: mode 0 mirrors the auto-brightness level as
 * a percent label, and any other mode edits a symmetric delay unit shown as "-N / +N" and saved
 * under "brightnessUnit" when the drag ends. Only the stop-tracking callback writes preferences;
 * progress changes just refresh labels.
 */
package app.brightness.ui;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;
import com.alvolia.android.brightness.R;

public final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final BrightnessFragment fragment;
    /**
     * 0 selects the auto-brightness percent label; any other value selects the delay-unit
     * behaviour.
     */
    private final int mode;

    public BrightnessSeekBarListener(BrightnessFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    private void onDragStart(SeekBar s) {
    }

    private void onDragMove(SeekBar s) {
    }

    private void onDragEnd(SeekBar s) {
    }

    @Override
    public final void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                    TextView tvAutoBrightnessPercent =  fragment.getView().findViewById(R.id.tvAutoBrightnessPercent);
                    tvAutoBrightnessPercent.setText(fragment.getResources().getString(R.string.strAutoBrightLevel) + s.getProgress() + "%");
                break;
            default:
                // Keeps the delay unit at least 1, so dragging to 0 shows "-1 / +1" and a release
                // there saves 1.
                if(s.getProgress() <= 0) s.setProgress(1);
                ((TextView)fragment.getView().findViewById(R.id.tv_delay_value)).setText("-" + s.getProgress()+" / +"+s.getProgress());
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar s) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar s) {
        switch (mode) {
            case 0:
                break;
            default:
                int progress = s.getProgress();
                // When getFreeExpireState returns 0, values below 10 are raised to 10: releasing
                // at 4 sets the bar, the label and the stored value to 10; with any other state
                // the released 4 is stored as is.
                if (progress < 10 && AppHelper.getFreeExpireState(fragment.getContext()) == 0) {
                    s.setProgress(10);
                    TextView tvProgressValue = fragment.getView().findViewById(R.id.tv_delay_value);
                    tvProgressValue.setText("-" + s.getProgress() + " / +" + s.getProgress());
                    Context context = fragment.getContext();
                    BrightnessPrefs.putInt(10, context, "brightnessUnit");
                } else {
                    Context context = fragment.getContext();
                    BrightnessPrefs.putInt(s.getProgress(), context, "brightnessUnit");
                }
        }
    }
}
