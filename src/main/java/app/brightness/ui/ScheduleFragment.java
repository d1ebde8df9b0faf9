/*
 * Shows and edits a timed brightness schedule and turns it into two exact alarms. On the first
 * resume after a view is created, onResume fills the toggles, time labels and seek bar from stored
 * values and attaches listeners. Taps on a time label open a TimePickerDialog. Toggle changes go
 * to onCheckedChanged, which saves isSchedule and then either calls updateSchedule or cancels the
 * alarms. updateSchedule joins the time tags, toggle state and seek value into scheduleInfo and,
 * while isSchedule is true, sets start and stop broadcasts to AlarmReceiver.
 */
package app.brightness.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.alvolia.android.brightness.AlarmReceiver;
import com.alvolia.android.brightness.R;

import java.util.Date;

import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;

public class ScheduleFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Assigned only in onCreateView, so it is null until a view has been created.
     */
    public AlarmManager alarmManager;
    public ToggleButton scheduleToggle;
    public ToggleButton brightnessToggle;
    /**
     * Guards onResume so that views are looked up and listeners attached only once. onDestroyView sets it back to
     * false.
     */
    public Boolean initialized = false;
    /**
     * Each listener gets this fragment and its own mode number, which keeps the start and end time
     * handlers apart.
     */
    public final TimeSetListener startTimeListener = new TimeSetListener(this, 0);
    public final TimeSetListener endTimeListener = new TimeSetListener(this, 1);
    public final SeekBarListener brightnessSeekListener = new SeekBarListener(2, this);

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //不要イベントなので、initilizedをfalseに変更
        initialized=false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs once per view, so repeated resumes on the same view do not attach listeners twice
        // or reset values the user has changed since.
        if(!initialized) {
            // UIの初期化
            scheduleToggle = getView().findViewById(R.id.scheduleToggle);
            brightnessToggle = getView().findViewById(R.id.brightnessToggle);
            TextView startTimeText = getView().findViewById(R.id.startTimeText);
            TextView endTimeText = getView().findViewById(R.id.endTimeText);
            TextView brightnessText = getView().findViewById(R.id.brightnessText);
            SeekBar brightnessSeek = getView().findViewById(R.id.brightnessSeek);
            Boolean isSchedule = BrightnessPrefs.getBoolean(getContext(),"isSchedule",false);
            int startH = AppHelper.getScheduleValue(getContext(), "start_hour");
            int startM = AppHelper.getScheduleValue(getContext(), "start_min");
            int endH = AppHelper.getScheduleValue(getContext(), "end_hour");
            int endM = AppHelper.getScheduleValue(getContext(), "end_min");
            int isBrightnessOn = AppHelper.getScheduleValue(getContext(), "is_brightness");
            int brightness = AppHelper.getScheduleValue(getContext(), "brightness_count");
            scheduleToggle.setChecked(isSchedule);
            brightnessToggle.setChecked(isBrightnessOn == 1);
            // Labels are zero padded, so hour 7 and minute 5 show as 07:05. The tags keep the raw
            // numbers joined by a bar, as 7|5, and updateSchedule joins those tags into
            // scheduleInfo.
            startTimeText.setText(String.format("%02d:%02d", startH, startM));
            endTimeText.setText(String.format("%02d:%02d", endH, endM));
            startTimeText.setTag(String.valueOf(AppHelper.getScheduleValue(getContext(), "start_hour")) + "|" + String.valueOf(AppHelper.getScheduleValue(getContext(), "start_min")));
            endTimeText.setTag(String.valueOf(AppHelper.getScheduleValue(getContext(), "end_hour")) + "|" + String.valueOf(AppHelper.getScheduleValue(getContext(), "end_min")));
            // All values are set before any listener is attached below, so loading them triggers
            // no save and no alarm change.
            brightnessSeek.setMax(100);
            brightnessSeek.setProgress(brightness);
            brightnessText.setText(String.valueOf(brightness) + "%");
            // コントロールの設定
            scheduleToggle.setOnCheckedChangeListener(this);
            brightnessToggle.setOnCheckedChangeListener(this);
            startTimeText.setOnClickListener(this);
            endTimeText.setOnClickListener(this);
            brightnessSeek.setOnSeekBarChangeListener(brightnessSeekListener);
            initialized=true;
        }
    }

    /**
     * Reads the live toggle, seek bar and tags from the view, so it must only be called while the
     * view exists.
     */
    public void updateSchedule(){
        Boolean isSchedule = BrightnessPrefs.getBoolean(getContext(),"isSchedule",false);
        ToggleButton brightnessToggle = getView().findViewById(R.id.brightnessToggle);
        SeekBar brightnessSeek = getView().findViewById(R.id.brightnessSeek);
        TextView startTimeText = getView().findViewById(R.id.startTimeText);
        TextView endTimeText = getView().findViewById(R.id.endTimeText);
        // スケジュール情報を保存
        String info = startTimeText.getTag().toString()+"|"+endTimeText.getTag().toString()+"|"+ (brightnessToggle.isChecked()?1:0) +"|"+brightnessSeek.getProgress();
        // Format is startTag|endTag|brightnessOn|brightness. For example, start 22:30, end 6:00,
        // brightness toggle on and seek bar at 40 give 22|30|6|0|1|40.
        BrightnessPrefs.putString(getContext(), "scheduleInfo", info);
        // スケジュールの設定
        if(isSchedule) {
            // Alarms are only set while the schedule is on. Otherwise this method only rewrites
            // scheduleInfo.
            int startH = AppHelper.getScheduleValue(getContext(), "start_hour");
            int startM = AppHelper.getScheduleValue(getContext(), "start_min");
            int endH = AppHelper.getScheduleValue(getContext(), "end_hour");
            int endM = AppHelper.getScheduleValue(getContext(), "end_min");
            int isBrightnessOn = AppHelper.getScheduleValue(getContext(), "is_brightness");
            int brightness = AppHelper.getScheduleValue(getContext(), "brightness_count");
            Intent startIntent = new Intent(getContext(), AlarmReceiver.class).setAction("android.intent.action.start_BackgroundViewService");
            Intent stopIntent = new Intent(getContext(), AlarmReceiver.class).setAction("android.intent.action.stop_BackgroundViewService");
            // When is_brightness is not 1, the start alarm carries 0 instead of the stored
            // brightness.
            startIntent.putExtra("brightness_count", isBrightnessOn == 1 ? brightness : 0);
            // Request codes 0 and 1 keep the start and stop PendingIntents apart. The cancel
            // branch in onCheckedChanged must build them with the same codes and actions to match.
            // FLAG_UPDATE_CURRENT puts the new brightness_count into an already existing one.
            PendingIntent startPI = PendingIntent.getBroadcast(getContext(), 0, startIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent stopPI = PendingIntent.getBroadcast(getContext(), 1, stopIntent, PendingIntent.FLAG_IMMUTABLE);
            Date startDate = AppHelper.nextDateAt(startH, startM);
            Date endDate = AppHelper.nextDateAt(endH, endM);
            // Each setExact fires once. Both times come from AppHelper.nextDateAt.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, startDate.getTime(), startPI);
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, endDate.getTime(), stopPI);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // On API 31 and later, turning either toggle on without exact-alarm permission opens the
        // system request screen and reverts the toggle instead of saving anything.
        if (Build.VERSION.SDK_INT >= 31) {
            if (isChecked && !alarmManager.canScheduleExactAlarms()) {
                // 権限要求を表示
                Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                startActivity(intent);

                // トグルボタンを未チェック状態に VETOしているので
                buttonView.setOnCheckedChangeListener(null);
                // The listener was detached just above so this revert does not call back into this
                // method. It is reattached right after.
                buttonView.setChecked(false);
                buttonView.setOnCheckedChangeListener(this);
                return;
            }
        }

        // Reached when the API level is below 31, when the toggle was turned off, or when exact
        // alarms are allowed.
        int id = buttonView.getId();
        if (id == R.id.scheduleToggle) {
            if (isChecked) {
                BrightnessPrefs.putBoolean(getContext(),"isSchedule",true);
                updateSchedule();
            } else {
                // Turning the schedule off stores false first, then removes both alarms that
                // updateSchedule registered.
                BrightnessPrefs.putBoolean(getContext(),"isSchedule",false);
                Intent startIntent = new Intent(getContext(), AlarmReceiver.class).setAction("android.intent.action.start_BackgroundViewService");
                Intent stopIntent = new Intent(getContext(), AlarmReceiver.class).setAction("android.intent.action.stop_BackgroundViewService");
                PendingIntent startPI = PendingIntent.getBroadcast(getContext(), 0, startIntent, PendingIntent.FLAG_IMMUTABLE);
                PendingIntent stopPI = PendingIntent.getBroadcast(getContext(), 1, stopIntent, PendingIntent.FLAG_IMMUTABLE);
                // Cancelling both the alarm and the PendingIntent itself removes the pending alarm
                // and discards the stored intent.
                alarmManager.cancel(startPI);
                startPI.cancel();
                alarmManager.cancel(stopPI);
                stopPI.cancel();
            }
        } else if (id == R.id.brightnessToggle) {
            // updateSchedule stores the new toggle state in scheduleInfo. Only if the schedule is
            // on does it re-register the alarms with the new brightness_count.
            updateSchedule();
        }
    }

    /**
     * Each tap reads the stored times, so the picker opens at the saved start or end time.
     * is24HourView is false, so the picker shows 12-hour time. Taps on any other view do nothing.
     */
    public void onClick(View v) {
        TimePickerDialog timePicker;
        int startH = AppHelper.getScheduleValue(getContext(), "start_hour");
        int startM = AppHelper.getScheduleValue(getContext(), "start_min");
        int endH = AppHelper.getScheduleValue(getContext(), "end_hour");
        int endM = AppHelper.getScheduleValue(getContext(), "end_min");
        int id = v.getId();
        if (id == R.id.startTimeText) {
            timePicker = new TimePickerDialog(getContext(), startTimeListener, startH, startM, false);
            timePicker.setTitle(R.string.time_picker_title);
            timePicker.show();
        } else if (id == R.id.endTimeText) {
            timePicker = new TimePickerDialog(getContext(), endTimeListener, endH, endM, false);
            timePicker.setTitle(R.string.time_picker_title);
            timePicker.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);
        // onCheckedChanged and updateSchedule both rely on this being set before any listener can
        // fire.
        alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
        return view;
    }
}
