/*
 * Receives the app's UI broadcasts and applies them to whichever fragment or service is passed as
 * target. Kind 0 copies brightness and on/off changes into a FilterFragment's text, seek bar and
 * main switch, and starts or stops the background service to match the "isOn" preference. Kind 1
 * does the same for a WidgetFragment's widget toggle, based on "isWidget". Kind 2 forwards widget
 * icon, size and alpha requests to WidgetService. Switches are changed with their listener
 * detached, so the fragment's own change handler is not triggered a second time.
 */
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
 * kind selects the branch in onReceive. target must be of the type that
 * branch casts it to.
 */
public final class MultiBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public MultiBroadcastReceiver(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {


            case 0:
                String action = intent.getAction();
                FilterFragment filterFragment = (FilterFragment) target;
                // Nothing happens while getView() is unset.
                if (filterFragment.getView() != null) {
                    if (action.equals("bc_set_brightness")) {
                        // A missing extra defaults to 0; the value is shown as a percentage, so 45
                        // gives "45%" and sets the seek bar's progress to 45.
                        int brightness = intent.getIntExtra("brightness", 0);
                        TextView textView = filterFragment.getView().findViewById(R.id.brightnessView);
                        SeekBar seekBar = filterFragment.getView().findViewById(R.id.brightnessSeek);
                        textView.setText(brightness + "%");
                        seekBar.setProgress(brightness);
                        return;
                    } else if (action.equals("bc_set_on_off")) {
                        // The stored preference, not the intent, decides the state, and
                        // brightnessOn keeps the fragment's copy in step with it.
                        boolean isOn = BrightnessPrefs.getBoolean(filterFragment.getContext(), "isOn", false);
                        filterFragment.brightnessOn = isOn;
                        if (!isOn) {
                            filterFragment.stopBackgroundService();
                            // Any exception while updating mainSwitch is ignored; the service has
                            // already been stopped by this point.
                            try {
                                filterFragment.mainSwitch.setOnCheckedChangeListener(null);
                                filterFragment.mainSwitch.setChecked(false);
                                filterFragment.mainSwitch.setOnCheckedChangeListener(filterFragment);
                            } catch (Exception e) {
                            }
                        } else {
                            filterFragment.startBackgroundService();
                            // As in the off branch, a failure to update mainSwitch is ignored
                            // after the service has already been started.
                            try {
                                filterFragment.mainSwitch.setOnCheckedChangeListener(null);
                                filterFragment.mainSwitch.setChecked(true);
                                filterFragment.mainSwitch.setOnCheckedChangeListener(filterFragment);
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
                final WidgetFragment widgetFragment = (WidgetFragment) target;
                // Only the bc_set_is_widget action is handled, and only while the fragment still
                // has a view.
                if (widgetFragment.getView() != null && action2.equals("bc_set_is_widget")) {
                    final ToggleButton widgetToggle = widgetFragment.getView().findViewById(R.id.widgetToggle);
                    if (!BrightnessPrefs.getBoolean(widgetFragment.getContext(), "isWidget", false)) {
                        widgetFragment.stopWidgetService();
                        widgetToggle.setOnCheckedChangeListener(null);
                        widgetToggle.setChecked(false);
                    } else {
                        widgetFragment.startWidgetService();
                        widgetToggle.setOnCheckedChangeListener(null);
                        widgetToggle.setChecked(true);
                    }
                    // Both branches leave the listener detached, so it is reattached here once,
                    // after setChecked.
                    widgetToggle.setOnCheckedChangeListener(widgetFragment);
                    return;
                }
                return;

            case 2:
                // Each action maps to one WidgetService call, and unknown actions are ignored.
                String action3 = intent.getAction();
                WidgetService widgetService = (WidgetService) target;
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
