package bannerwidget;

import android.app.Dialog;
import android.content.Context;

/** A dialog of the reward video screen. */
public class RewardVideoDialog extends Dialog {
    public RewardVideoDialog(Context context) {
        super(context);
    }
}
