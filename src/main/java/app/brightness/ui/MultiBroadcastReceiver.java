package app.brightness.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvolia.android.brightness.R;
import com.alvolia.android.brightness.WidgetService;

import app.webview.BrightnessPrefs;

/**
 * getFirstSetBitPos selects the branch in onReceive. setVolumeHitInfo must be of the type that
 * branch casts it to.
 */
public final class MultiBroadcastReceiver extends BroadcastReceiver {
    public final int getFirstSetBitPos;
    public final Object setVolumeHitInfo;

    public MultiBroadcastReceiver(Object target, int i) {
        this.getFirstSetBitPos = i;
        this.setVolumeHitInfo = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (getFirstSetBitPos) {


            case 0:
                String action = intent.getAction();
                BrightnessFragment2 brightnessFragment2 = (BrightnessFragment2) setVolumeHitInfo;
                // Nothing happens while getView() is unset.
                if (brightnessFragment2.getView() != null) {
                    if (action.equals("bc_set_brightness")) {
                        int brightness = intent.getIntExtra("brightness", 0);
                        TextView textView = (TextView) brightnessFragment2.getView().findViewById(R.id.brightnessView);
                        SeekBar seekBar = (SeekBar) brightnessFragment2.getView().findViewById(R.id.brightnessSeek);
                        textView.setText(brightness + "%");
                        seekBar.setProgress(brightness);
                        return;
                    } else if (action.equals("bc_set_on_off")) {
                        // The saved isOn flag, not the intent, decides whether the service starts
                        // or stops.
                        boolean isOn = BrightnessPrefs.getBoolean(brightnessFragment2.getContext(), "isOn", false);
                        brightnessFragment2.brightnessOn = isOn;
                        if (!isOn) {
                            brightnessFragment2.stopBackgroundService();
                            try {
                                // The switch is set with its listener removed, so the change does
                                // not call back into the fragment and repeat the start or stop.
                                // Failures here are ignored.
                                brightnessFragment2.mainSwitch.setOnCheckedChangeListener(null);
                                brightnessFragment2.mainSwitch.setChecked(false);
                                brightnessFragment2.mainSwitch.setOnCheckedChangeListener(brightnessFragment2);
                            } catch (Exception e) {
                            }
                        } else {
                            brightnessFragment2.startBackgroundService();
                            try {
                                brightnessFragment2.mainSwitch.setOnCheckedChangeListener(null);
                                brightnessFragment2.mainSwitch.setChecked(true);
                                brightnessFragment2.mainSwitch.setOnCheckedChangeListener(brightnessFragment2);
                            } catch (Exception e) {
                            }
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;

            case 1:
                String action2 = intent.getAction();
                final WidgetFragment widgetFragment = (WidgetFragment) setVolumeHitInfo;
                // Only bc_set_is_widget is handled. The saved isWidget flag decides the service
                // state, and the button is synced with its listener detached.
                if (widgetFragment.getView() != null && action2.equals("bc_set_is_widget")) {
                    final ToggleButton isServiceRunning = (ToggleButton) widgetFragment.getView().findViewById(R.id.widgetToggle);
                    if (!BrightnessPrefs.getBoolean(widgetFragment.getContext(), "isWidget", false)) {
                        widgetFragment.stopWidgetService();
                        isServiceRunning.setOnCheckedChangeListener(null);
                        isServiceRunning.setChecked(false);
                    } else {
                        widgetFragment.startWidgetService();
                        isServiceRunning.setOnCheckedChangeListener(null);
                        isServiceRunning.setChecked(true);
                    }
                    isServiceRunning.setOnCheckedChangeListener(widgetFragment);
                    return;
                }
                return;

            case 2:
                String action3 = intent.getAction();
                WidgetService widgetService = (WidgetService) setVolumeHitInfo;
                // Unknown actions are ignored.
                if (action3.equals("bc_widget_set_widget_icon")) {
                    widgetService.refreshIconState();
                    return;
                } else if (action3.equals("bc_widget_set_widget_size")) {
                    widgetService.applyIconSize();
                    return;
                } else if (action3.equals("bc_widget_set_widget_alpha")) {
                    widgetService.applyIconAlpha();
                    return;
                } else {
                    return;
                }

        }
    }
}
