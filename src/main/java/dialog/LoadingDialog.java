/*
 * Dialog whose show schedules its own dismiss on handler after maxShowTime milliseconds, and whose
 * dismiss cancels that pending call.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/** A loading dialog that closes itself after maxShowTime ms at the latest. */
public class LoadingDialog extends Dialog {
    public TextView progressText;
    public long maxShowTime;
    public long interval;
    public Handler handler;
    private final Runnable timeout = this::dismiss;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
        // No timeout runs without a handler, or when maxShowTime is zero or less.
        if (handler != null && maxShowTime > 0) {
            // Cleared first, so showing again restarts the countdown instead of leaving an earlier
            // timeout in place.
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, maxShowTime);
        }
    }

    @Override
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacks(timeout);
        }
        super.dismiss();
    }
}
