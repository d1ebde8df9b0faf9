package event;

import android.app.Activity;

/** The user left phone binding. */
public class BindPhoneCancelEvent {
    public final Activity activity;

    public BindPhoneCancelEvent(Activity activity) {
        this.activity = activity;
    }
}
