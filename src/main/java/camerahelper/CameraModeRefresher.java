package camerahelper;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import beautyevent.BeautyEvent;

public class CameraModeRefresher {
    /** Redraws the camera screen after an effect value changed. */
    public static void refresh(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().invalidate();
        }
    }

    /** Draws a download's progress on its progress view. */
    public static void updateDownloadProgress(View view, BeautyEvent event) {
        if (view instanceof ProgressBar && event != null) {
            ((ProgressBar) view).setProgress(event.progress);
            view.setVisibility(event.state == BeautyEvent.STATE_DOWNLOADING ? View.VISIBLE : View.GONE);
        }
    }
}
