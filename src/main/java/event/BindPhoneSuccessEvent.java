package event;

import android.app.Activity;

/** A phone was bound to the logged-in account. */
public class BindPhoneSuccessEvent {
    public final Activity activity;
    public final int type;

    public BindPhoneSuccessEvent(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }
}
