/*
 * Runs the brightness filter settings screen and keeps it in step with the stored preferences and
 * BackgroundViewService. onCreateView() inflates the layout and caches the on/off switch. It also
 * starts the service when the "isOn", "isStatusBar" or "isWidget" preference needs it, and
 * registers stateReceiver for two local broadcast actions. onResume() then loads the stored values
 * into two seek bars, four option toggles and eighteen color buttons, once per view, and attaches
 * this fragment as their listener. Each user change is written through BrightnessPrefs and then
 * passed on to the service, either by a local broadcast or by starting or stopping it. The "isOn"
 * preference is the shared on/off state, and brightnessOn is a copy that is read from it again at
 * several points.
 */
package app.brightness.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alvolia.android.brightness.BackgroundViewService;
import com.alvolia.android.brightness.FreeActivity;
import com.alvolia.android.brightness.FreeOldActivity;
import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.R;
import androidx.core.content.ContextCompat;

public class FilterFragment extends Fragment implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Set once onResume() has looked up the views and attached listeners. onDestroyView() clears it so the next onResume()
     * binds again.
     */
    public Boolean viewsBound = false;

    /**
     * Copy of the "isOn" preference. onCreateView(), onResume() and onCheckedChanged read it from
     * prefs, and toggleService inverts it and writes it back. Code that needs the current state
     * should reread the preference rather than trust this field.
     */
    public boolean brightnessOn;
    /**
     * The R.id.onoff toggle, found in onCreateView(). It stays null until that runs, so onResume()
     * and toggleService need the view to have been created first.
     */
    public ToggleButton mainSwitch;

    public boolean toggleLocked;
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewsBound = false;
        try {
            // Pairs with the registration in onCreateView(). Any exception here is ignored, for example when
            // the receiver is not registered.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stateReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every onResume() call, not only on the first bind.
        if (BrightnessPrefs.getString(getContext(), "isAccessibilityAgree", "0").equals("1")) {
            // Depends on MainActivity.instance being set whenever this fragment resumes with that
            // preference equal to "1".
            MainActivity.instance.requestOverlayPermission();
        }

        if (!viewsBound) {

            // getView() is the root inflated in onCreateView(), so every id here must exist in
            // fragment_brightness2.
            final SeekBar brightnessSeek = getView().findViewById(R.id.brightnessSeek);
            final TextView brigthnessView = getView().findViewById(R.id.brightnessView);
            final SeekBar dimmerSeek = getView().findViewById(R.id.dimmerSeek);
            final TextView dimmerView = getView().findViewById(R.id.dimmerView);

            final ToggleButton limitOption = getView().findViewById(R.id.limitOption);
            final ToggleButton statusbarOption = getView().findViewById(R.id.statusbarOption);
            final ToggleButton sortOption = getView().findViewById(R.id.sortOption);
            final ToggleButton autostartOption = getView().findViewById(R.id.autostartOption);

            final ImageButton autoColor = getView().findViewById(R.id.auto_color);
            final ImageButton blueColor = getView().findViewById(R.id.blue_color);
            final ImageButton blackColor = getView().findViewById(R.id.black_color);
            final ImageButton brownColor = getView().findViewById(R.id.brown_color);
            final ImageButton greenColor = getView().findViewById(R.id.green_color);
            final ImageButton orangeColor = getView().findViewById(R.id.orange_color);
            final ImageButton redColor = getView().findViewById(R.id.red_color);
            final ImageButton yellowColor = getView().findViewById(R.id.yellow_color);
            final ImageButton blueGrayColor = getView().findViewById(R.id.blue_gray_color);
            final ImageButton darkGreenColor = getView().findViewById(R.id.dark_green_color);
            final ImageButton darkYellowColor = getView().findViewById(R.id.dark_yellow_color);
            final ImageButton whiteYellowColor = getView().findViewById(R.id.white_yellow_color);
            final ImageButton darkBrownColor = getView().findViewById(R.id.dark_brown_color);
            final ImageButton whitePinkColor = getView().findViewById(R.id.white_pink_color);
            final ImageButton oregnalYellowColor = getView().findViewById(R.id.oregnal_yellow_color);
            final ImageButton whiteGreenColor = getView().findViewById(R.id.white_green_color);
            final ImageButton whiteGrayColor = getView().findViewById(R.id.white_gray_color);
            final ImageButton darkGrayColor = getView().findViewById(R.id.dark_gray_color);

            // Defaults apply when a key is absent: filter off, both levels 50, limit, status bar
            // and autostart on, sort 0, and color "auto".
            brightnessOn = BrightnessPrefs.getBoolean(getContext(), "isOn", false);

            // getInt takes its default as the first argument, so both counts fall back to 50.
            int brightnessCount = BrightnessPrefs.getInt(50, getContext(), "brightnessCount");
            int dimmerCount = BrightnessPrefs.getInt(50, getContext(), "dimmerCount");

            boolean isLimit = BrightnessPrefs.getBoolean(getContext(), "isLimit", true);
            boolean isStatusBar = BrightnessPrefs.getBoolean(getContext(), "isStatusBar", true);
            int statusBarSort = BrightnessPrefs.getInt(0, getContext(), "statusBarSort");

            boolean isAutoStart = BrightnessPrefs.getBoolean(getContext(), "isAutoStart", true);
            String filterColor = BrightnessPrefs.getString(getContext(), "fillterColor", "auto");

            // A maximum of 100 makes the progress a percentage. For example, a stored
            // brightnessCount of 70 gives progress 70 and the label "70%".
            brightnessSeek.setMax(100);
            brightnessSeek.setProgress(brightnessCount);
            brigthnessView.setText(String.valueOf(brightnessCount) + "%");

            dimmerSeek.setMax(100);
            dimmerSeek.setProgress(dimmerCount);
            dimmerView.setText(String.valueOf(dimmerCount) + "%");

            // On this path the switch comes from a fresh onCreateView() and has no listener yet,
            // so restoring its state cannot reach onCheckedChanged and toggle the service. The
            // listener is attached further down.
            mainSwitch.setChecked(brightnessOn);

            // Like the main switch, these toggles are set before setOnCheckedChangeListener, so
            // loading them writes no preferences and sends no broadcasts.
            limitOption.setChecked(isLimit);
            statusbarOption.setChecked(isStatusBar);
            // statusBarSort 0 shows as checked and any other value as unchecked, which matches the
            // 0/1 encoding that onCheckedChanged writes.
            sortOption.setChecked(statusBarSort == 0 ? true : false);

            autostartOption.setChecked(isAutoStart);

            // Only the button whose color string equals the stored value shows color_check, and
            // the rest get a transparent image. For example, "blue" marks blueColor alone. A
            // stored value that matches none of the strings leaves every button unmarked.
            autoColor.setImageResource(filterColor.equals("auto") ? R.drawable.color_check : android.R.color.transparent);
            blueColor.setImageResource(filterColor.equals("blue") ? R.drawable.color_check : android.R.color.transparent);
            brownColor.setImageResource(filterColor.equals("brown") ? R.drawable.color_check : android.R.color.transparent);
            orangeColor.setImageResource(filterColor.equals("orange") ? R.drawable.color_check : android.R.color.transparent);
            redColor.setImageResource(filterColor.equals("red") ? R.drawable.color_check : android.R.color.transparent);
            yellowColor.setImageResource(filterColor.equals("yellow") ? R.drawable.color_check : android.R.color.transparent);
            blueGrayColor.setImageResource(filterColor.equals("blue_gray") ? R.drawable.color_check : android.R.color.transparent);
            darkYellowColor.setImageResource(filterColor.equals("dark_yellow") ? R.drawable.color_check : android.R.color.transparent);
            whiteYellowColor.setImageResource(filterColor.equals("white_yellow") ? R.drawable.color_check : android.R.color.transparent);
            darkBrownColor.setImageResource(filterColor.equals("dark_brown") ? R.drawable.color_check : android.R.color.transparent);
            whitePinkColor.setImageResource(filterColor.equals("white_pink") ? R.drawable.color_check : android.R.color.transparent);
            greenColor.setImageResource(filterColor.equals("green") ? R.drawable.color_check : android.R.color.transparent);
            darkGreenColor.setImageResource(filterColor.equals("dark_green") ? R.drawable.color_check : android.R.color.transparent);
            blackColor.setImageResource(filterColor.equals("black") ? R.drawable.color_check : android.R.color.transparent);
            oregnalYellowColor.setImageResource(filterColor.equals("oregnal_yellow") ? R.drawable.color_check : android.R.color.transparent);
            whiteGreenColor.setImageResource(filterColor.equals("white_green") ? R.drawable.color_check : android.R.color.transparent);
            whiteGrayColor.setImageResource(filterColor.equals("white_gray") ? R.drawable.color_check : android.R.color.transparent);
            darkGrayColor.setImageResource(filterColor.equals("dark_gray") ? R.drawable.color_check : android.R.color.transparent);

            // Both listeners are fields built with this fragment, so the same instances are
            // attached on every bind.
            brightnessSeek.setOnSeekBarChangeListener(brightnessListener);
            dimmerSeek.setOnSeekBarChangeListener(dimmerListener);

            // Attached only after all values above are restored, so from here on a user change
            // goes to onCheckedChanged.
            mainSwitch.setOnCheckedChangeListener(this);

            limitOption.setOnCheckedChangeListener(this);
            statusbarOption.setOnCheckedChangeListener(this);
            sortOption.setOnCheckedChangeListener(this);
            autostartOption.setOnCheckedChangeListener(this);

            // All eighteen color buttons share onClick, which reads the view's tag. Each button's
            // tag must therefore be the same color string that the matching check above compares
            // with.
            autoColor.setOnClickListener(this);
            blueColor.setOnClickListener(this);
            blackColor.setOnClickListener(this);
            brownColor.setOnClickListener(this);
            greenColor.setOnClickListener(this);
            orangeColor.setOnClickListener(this);
            redColor.setOnClickListener(this);
            yellowColor.setOnClickListener(this);
            blueGrayColor.setOnClickListener(this);
            darkGreenColor.setOnClickListener(this);
            darkYellowColor.setOnClickListener(this);
            whiteYellowColor.setOnClickListener(this);
            darkBrownColor.setOnClickListener(this);
            whitePinkColor.setOnClickListener(this);
            oregnalYellowColor.setOnClickListener(this);
            whiteGreenColor.setOnClickListener(this);
            whiteGrayColor.setOnClickListener(this);
            darkGrayColor.setOnClickListener(this);

            // Set only at the end, so a bind that throws partway is tried again on the next
            // onResume().
            viewsBound = true;
        }
    }

    // Sends the local broadcast that matches the given service action.
    public void sendServiceBroadcast(String type) {
        // Each known type maps to exactly one action. For example, "service_set_notification"
        // sends "bc_set_notification", with no "service_" part. Any other type sends nothing.
        // Exceptions are swallowed, for example when getContext() is null after the fragment
        // detaches.
        try {
            Intent intent = null;

            if (type == "service_set_brightness") {
                intent = new Intent("bc_service_set_brightness");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else if (type == "service_set_notification") {
                intent = new Intent("bc_set_notification");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else if (type == "service_set_on_off") {
                intent = new Intent("bc_service_set_on_off");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else if (type == "service_set_update_view") {
                intent = new Intent("bc_service_set_update_view");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else if (type == "service_set_view_hide") {
                intent = new Intent("bc_service_set_view_hide");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    public void toggleService() {

        // With free-expire state 0 and the filter off, a request to turn on opens an activity
        // instead of starting the filter. In every other case the else branch flips "isOn".
        if (AppHelper.getFreeExpireState(getContext()) == 0 && !brightnessOn) {

            Intent intent = null;

            // Above API 25 (N_MR1) FreeActivity opens, and on older versions FreeOldActivity.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                intent = new Intent(getContext(), FreeActivity.class);
            else
                intent = new Intent(getContext(), FreeOldActivity.class);

            startActivity(intent);

            // The listener is detached around setChecked(false), so reverting the switch does not
            // call onCheckedChanged and toggleService again.
            mainSwitch.setOnCheckedChangeListener(null);
            mainSwitch.setChecked(false);
            mainSwitch.setOnCheckedChangeListener(this);
        } else {

            // Returns before any preference is written when getView() is null.
            if(getView() == null)
                return;

            // Inverts the stored preference, not the switch's checked state, so the new value is
            // always the opposite of what prefs held.
            brightnessOn = !BrightnessPrefs.getBoolean(getContext(), "isOn", false);
            BrightnessPrefs.putBoolean(getContext(), "isOn", brightnessOn);

            if (brightnessOn) {

                // A running service is told to apply the new on state and refresh its
                // notification. The service is not restarted.
                if (AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
                    sendServiceBroadcast("service_set_on_off");
                    sendServiceBroadcast("service_set_notification");
                }

                // When no service is running it is started instead. startBackgroundService still
                // does nothing unless accessibility is enabled.
                if (!AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
                    startBackgroundService();
                }
            } else {

                // Turning off sends the same two broadcasts before stopBackgroundService, so a
                // running service receives them before it may be stopped.
                sendServiceBroadcast("service_set_on_off");
                sendServiceBroadcast("service_set_notification");

                stopBackgroundService();
            }
        }
    }

    /**
     * Starts BackgroundViewService only when AppHelper reports accessibility enabled and the
     * service is not running. Otherwise it does nothing, and a failing startService is ignored.
     */
    public void startBackgroundService() {
        if (AppHelper.isAccessibilityServiceEnabled(getContext())) {
            if (!AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
                try {
                    getContext().startService(new Intent(getContext(), BackgroundViewService.class));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A running service is always told to hide its view. It is stopped only when both
     * "isStatusBar" and "isWidget" are false, so it keeps running while either of them is on.
     */
    public void stopBackgroundService() {

        boolean isStatusBar = BrightnessPrefs.getBoolean(getContext(), "isStatusBar", true);
        boolean isWidget = BrightnessPrefs.getBoolean(getContext(), "isWidget", false);

        if (AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
            sendServiceBroadcast("service_set_view_hide");
        }

        if (!isStatusBar && !isWidget) {
            try {
                getContext().stopService(new Intent(getContext(), BackgroundViewService.class));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Field instances, so every onResume() bind attaches the same listener objects.
     */
    public final SeekBarListener brightnessListener = new SeekBarListener(
            0,
            FilterFragment.this);

    public final SeekBarListener dimmerListener = new SeekBarListener(
            1,
            FilterFragment.this);

    /**
     * Kept as a field so that the instance registered in onCreateView() is the same one unregistered in onDestroyView().
     */
    public final MultiBroadcastReceiver stateReceiver = new MultiBroadcastReceiver(
            FilterFragment.this, 0);

    /**
     * One handler serves the main switch and the four option toggles, choosing the branch by the
     * view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Reread because brightnessOn is also written by toggleService, onResume() and onCreateView(), and may not
        // match prefs.
        brightnessOn = BrightnessPrefs.getBoolean(getContext(), "isOn", false);

        switch (buttonView.getId()) {

            case R.id.onoff:

                // On API 33 and above, turning on without POST_NOTIFICATIONS shows a dialog and
                // returns without calling toggleService. The dialog handlers receive this fragment
                // and the button and take it from there.
                if (Build.VERSION.SDK_INT >= 33 && !brightnessOn) {
                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                        DialogInterface.OnClickListener authenticationListener = new DialogClickHandler(FilterFragment.this, buttonView);
                        DialogInterface.OnClickListener cancelListener = new DialogButtonHandler(FilterFragment.this, 0);
                        Context context = getContext();
                        String title = getString(R.string.notification_dialog_title);
                        String message = getString(R.string.notification_dialog_message);
                        String positive = getString(R.string.notification_dialog_positive);
                        String negative = getString(R.string.notification_dialog_negative);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton(positive, authenticationListener);
                        builder.setNegativeButton(negative, cancelListener);
                        builder.create().show();

                        return;
                    }
                }

                // Reached when the filter is already on, on API below 33, or when notifications
                // are granted.
                toggleService();

                break;

            case R.id.limitOption:

                // Only stored here. No broadcast is sent, so the service is not told of the change
                // at this point.
                BrightnessPrefs.putBoolean(getContext(), "isLimit", isChecked);

                break;

            case R.id.statusbarOption:

                // Read before the new status bar value is stored. While the filter is on, only the
                // preference changes and the service is left running as it is.
                boolean isOn = BrightnessPrefs.getBoolean(getContext(), "isOn", false);
                BrightnessPrefs.putBoolean(getContext(), "isStatusBar", isChecked);

                if (isOn) {
                    return;
                }

                // With the filter off, unchecking may stop the service (it stays up if "isWidget"
                // is true). Checking starts the service, or refreshes the notification of one
                // already running.
                if (!isChecked) {
                    stopBackgroundService();
                } else {
                    if (!AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
                        startBackgroundService();
                    } else {
                        sendServiceBroadcast("service_set_notification");
                    }
                }

                break;

            case R.id.sortOption:

                // Checked maps to 0 and unchecked to 1, the same encoding onResume() reads back.
                int sort = 1;
                if (isChecked) {
                    sort = 0;
                }

                // After storing, the notification is refreshed so it uses the new sort value.
                BrightnessPrefs.putInt(sort, getContext(), "statusBarSort");
                sendServiceBroadcast("service_set_notification");

                break;

            case R.id.autostartOption:

                // Only stored. Nothing in this class reads it back except onResume().
                BrightnessPrefs.putBoolean(getContext(), "isAutoStart", isChecked);

                break;
        }

    }

    @Override
    public void onClick(View v) {

        // The clicked view's tag is the color string. It must not be null, or toString() throws
        // before anything is saved.
        BrightnessPrefs.putString(getContext(), "fillterColor", v.getTag().toString());

        String color = v.getTag().toString();
        // The buttons are looked up again on each click, so the handler needs getView() to be
        // non-null.
        final ImageButton autoColor = getView().findViewById(R.id.auto_color);
        final ImageButton blueColor = getView().findViewById(R.id.blue_color);
        final ImageButton blackColor = getView().findViewById(R.id.black_color);
        final ImageButton brownColor = getView().findViewById(R.id.brown_color);
        final ImageButton greenColor = getView().findViewById(R.id.green_color);
        final ImageButton orangeColor = getView().findViewById(R.id.orange_color);
        final ImageButton redColor = getView().findViewById(R.id.red_color);
        final ImageButton yellowColor = getView().findViewById(R.id.yellow_color);
        final ImageButton blueGrayColor = getView().findViewById(R.id.blue_gray_color);
        final ImageButton darkGreenColor = getView().findViewById(R.id.dark_green_color);
        final ImageButton darkYellowColor = getView().findViewById(R.id.dark_yellow_color);
        final ImageButton whiteYellowColor = getView().findViewById(R.id.white_yellow_color);
        final ImageButton darkBrownColor = getView().findViewById(R.id.dark_brown_color);
        final ImageButton whitePinkColor = getView().findViewById(R.id.white_pink_color);
        final ImageButton oregnalYellowColor = getView().findViewById(R.id.oregnal_yellow_color);
        final ImageButton whiteGreenColor = getView().findViewById(R.id.white_green_color);
        final ImageButton whiteGrayColor = getView().findViewById(R.id.white_gray_color);
        final ImageButton darkGrayColor = getView().findViewById(R.id.dark_gray_color);

        // Worked example: tapping a button tagged "red" gives red_color the check and clears every
        // other button, the same rule onResume() uses.
        autoColor.setImageResource(color.equals("auto") ? R.drawable.color_check : android.R.color.transparent);
        blueColor.setImageResource(color.equals("blue") ? R.drawable.color_check : android.R.color.transparent);
        blackColor.setImageResource(color.equals("black") ? R.drawable.color_check : android.R.color.transparent);
        brownColor.setImageResource(color.equals("brown") ? R.drawable.color_check : android.R.color.transparent);
        greenColor.setImageResource(color.equals("green") ? R.drawable.color_check : android.R.color.transparent);
        orangeColor.setImageResource(color.equals("orange") ? R.drawable.color_check : android.R.color.transparent);
        redColor.setImageResource(color.equals("red") ? R.drawable.color_check : android.R.color.transparent);
        yellowColor.setImageResource(color.equals("yellow") ? R.drawable.color_check : android.R.color.transparent);
        blueGrayColor.setImageResource(color.equals("blue_gray") ? R.drawable.color_check : android.R.color.transparent);
        darkGreenColor.setImageResource(color.equals("dark_green") ? R.drawable.color_check : android.R.color.transparent);
        darkYellowColor.setImageResource(color.equals("dark_yellow") ? R.drawable.color_check : android.R.color.transparent);
        whiteYellowColor.setImageResource(color.equals("white_yellow") ? R.drawable.color_check : android.R.color.transparent);
        darkBrownColor.setImageResource(color.equals("dark_brown") ? R.drawable.color_check : android.R.color.transparent);
        whitePinkColor.setImageResource(color.equals("white_pink") ? R.drawable.color_check : android.R.color.transparent);
        greenColor.setImageResource(color.equals("green") ? R.drawable.color_check : android.R.color.transparent);
        darkGreenColor.setImageResource(color.equals("dark_green") ? R.drawable.color_check : android.R.color.transparent);
        blackColor.setImageResource(color.equals("black") ? R.drawable.color_check : android.R.color.transparent);
        oregnalYellowColor.setImageResource(color.equals("oregnal_yellow") ? R.drawable.color_check : android.R.color.transparent);
        whiteGreenColor.setImageResource(color.equals("white_green") ? R.drawable.color_check : android.R.color.transparent);
        whiteGrayColor.setImageResource(color.equals("white_gray") ? R.drawable.color_check : android.R.color.transparent);
        darkGrayColor.setImageResource(color.equals("dark_gray") ? R.drawable.color_check : android.R.color.transparent);

        // The service is told to reapply the filter and refresh its notification, after the
        // preference has been written.
        sendServiceBroadcast("service_set_brightness");
        sendServiceBroadcast("service_set_notification");

        // With free-expire state 0, any color except auto goes on to
        // MainActivity.instance.showAdThenOpen. The chosen color has already been saved and
        // broadcast at that point.
        if (AppHelper.getFreeExpireState(getContext()) == 0) {

            if (v.getId() != R.id.auto_color) {

                MainActivity.instance.showAdThenOpen("color", 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_brightness2, container, false);

        // Read before the views exist, so the service check below works on stored state alone.
        brightnessOn = BrightnessPrefs.getBoolean(getContext(), "isOn", false);
        boolean isStatusBar = BrightnessPrefs.getBoolean(getContext(), "isStatusBar", true);
        boolean isWidget = BrightnessPrefs.getBoolean(getContext(), "isWidget", false);

        // Cached here because toggleService, onCheckedChanged and onResume() all use mainSwitch.
        mainSwitch = rootView.findViewById(R.id.onoff);

        // The service is needed when the filter, the status bar item or the widget is on, and it
        // is started only when it is not already running. startBackgroundService adds the
        // accessibility check.
        if (brightnessOn || isStatusBar || isWidget) {
            if (!AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
                startBackgroundService();
            }
        }

        // Registered with the view, so that onDestroyView() (the view's end) unregisters it.
        IntentFilter intentFilter = new IntentFilter("bc_set_brightness");
        intentFilter.addAction("bc_set_on_off");

        // The receiver listens only to local broadcasts with these two actions, from this view's
        // creation until onDestroyView() removes it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stateReceiver, intentFilter);

        // The views are bound and given their values later, in onResume(), which runs after this
        // method.
        return rootView;
    }
}
