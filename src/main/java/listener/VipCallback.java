package listener;

import android.app.Activity;

/** The "no ads (VIP)" button of the third-party ad page: leaves the ad, as the close button does. */
public final class VipCallback extends CloseClickListener {
    public VipCallback(Activity activity) {
        super(activity);
    }
}
