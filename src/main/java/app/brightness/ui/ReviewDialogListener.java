/*
 * Handles a review dialog button by clearing "isReview", storing index + 1 as "inCount" (index 2
 * stores 3) and finishing the activity.
 */
package app.brightness.ui;

import android.content.DialogInterface;

import app.webview.BrightnessPrefs;
import com.alvolia.android.brightness.MainActivity;

public final class ReviewDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int index;
    public ReviewDialogListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrightnessPrefs.putBoolean(activity.getBaseContext(), "isReview", false);
        BrightnessPrefs.putInt(index+1, activity.getBaseContext(), "inCount");
        activity.finish();
    }
}
