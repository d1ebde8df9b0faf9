/*
 * Handles the widget size seek bar (mode 0) and the alpha seek bar (any other mode) in
 * WidgetFragment. Each progress change stores the value, updates the percentage label and sends a
 * local broadcast. Releasing the bar restarts WidgetService if the widget is on.
 */
package app.brightness.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alvolia.android.brightness.R;

import app.webview.BrightnessPrefs;

public final class WidgetSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final WidgetFragment fragment;

    public WidgetSeekListener(WidgetFragment fragment, int mode){
        this.mode=mode;
        this.fragment=fragment;
    }

    /**
     * Runs for every change, including setProgress calls, because fromUser is not checked.
     * WidgetFragment sets progress before attaching this listener so that loading does not come
     * through here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                int widgetSize = seekBar.getProgress();
                TextView widgetSizeText = fragment.getView().findViewById(R.id.widgetSizeText);
                // The progress is stored as is, so a bar at 35 stores widgetIconSize 35 and shows
                // 35%.
                BrightnessPrefs.putInt(widgetSize, fragment.getContext(), "widgetIconSize");
                widgetSizeText.setText(String.valueOf(widgetSize) + "%");
                fragment.sendWidgetBroadcast("set_widget_size");
                break;
            default:
                int widgetAlpha = seekBar.getProgress();
                TextView widgetAlphaText = fragment.getView().findViewById(R.id.widgetAlphaText);
                BrightnessPrefs.putInt(widgetAlpha, fragment.getContext(), "widgetIconAlpha");
                widgetAlphaText.setText(String.valueOf(widgetAlpha) + "%");
                fragment.sendWidgetBroadcast("set_widget_alpha");
                break;
        }
    }

    /**
     * Restarting only on release avoids a service restart for every step while dragging. Both
     * modes behave the same.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0: {
                if (BrightnessPrefs.getBoolean(fragment.getContext(), "isWidget", false)) {
                    fragment.stopWidgetService();
                    fragment.startWidgetService();
                }
                break;
            }
            default: {
                if (BrightnessPrefs.getBoolean(fragment.getContext(), "isWidget", false)) {
                    fragment.stopWidgetService();
                    fragment.startWidgetService();
                }
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
}
