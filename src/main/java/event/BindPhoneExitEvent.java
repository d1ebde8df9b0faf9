package event;

import android.app.Activity;

/** The user skipped phone binding. */
public class BindPhoneExitEvent {
    public final Activity activity;

    public BindPhoneExitEvent(Activity activity) {
        this.activity = activity;
    }
}
