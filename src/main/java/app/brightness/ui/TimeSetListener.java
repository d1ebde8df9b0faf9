/*
 * Applies the time picked in a TimePickerDialog to the owning ScheduleFragment's start or end time
 * view, depending on kind, and then asks the owner to update its schedule.
 */
package app.brightness.ui;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvolia.android.brightness.R;

/**
 * Kind 0 updates startTimeText; every other kind updates endTimeText.
 */
public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    public final ScheduleFragment owner;

    public TimeSetListener(ScheduleFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onTimeSet(TimePicker tp, int hour, int minute) {
        switch (this.kind) {
            case 0: {
                TextView tv = owner.getView().findViewById(R.id.startTimeText);
                tv.setText(String.format("%02d:%02d", hour, minute));
                // The tag holds hour and minute without padding: 7:05 shows as "07:05" with the
                // tag "7|5".
                tv.setTag(hour + "|" + minute);
                // Called after the text and tag are set, so the owner sees the new time.
                owner.updateSchedule();
                break;
            }
            default: {
                TextView tv = owner.getView().findViewById(R.id.endTimeText);
                tv.setText(String.format("%02d:%02d", hour, minute));
                tv.setTag(hour + "|" + minute);
                owner.updateSchedule();
                break;
            }
        }
    }
}
