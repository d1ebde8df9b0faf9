package app.brightness.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.android.gms.internal.ads.W4;
import com.alvolia.android.brightness.BackgroundViewService;

import adservices.SettingsFragment;
import popup.PopupHost;

/**
 * Behaviour is picked by kind: 0 for the service view, 1 for the settings fragment, any other
 * value for a popup host. The target must be of the type that kind casts it to.
 */
public final class TouchHandler implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public TouchHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            // Returns true so the view consumes the whole gesture. Only the final UP clears
            // touching and redraws.
            case 0:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BackgroundViewService service = (BackgroundViewService) target;
                    service.touching = false;
                    service.refreshView();
                }
                return true;
            case 1:
                W4 forwarder = ((SettingsFragment) target).touchForwarder;
                if (forwarder != null) {
                    forwarder.b.a(event);
                }
                // Returning false lets the view go on handling the event after it has been
                // forwarded.
                return false;
            default:
                // A DOWN inside the showing popup schedules the runnable
                int action = event.getAction();
                int x = (int) (event.getX());
                int y = (int) event.getY();

                PopupWindow popupWindow = ((PopupHost) target).popupWindow;
                if (action == MotionEvent.ACTION_DOWN && (popupWindow != null && popupWindow.isShowing()) &&
                    (x >= 0 && x < popupWindow.getWidth() && y >= 0 && y < popupWindow.getHeight())) {
                    ((PopupHost) target).handler.postDelayed(((PopupHost)target).longPressRunnable, 250L);
                }

                // If the action is UP, remove the pending task
                if (action == MotionEvent.ACTION_UP) {
                    ((PopupHost)target).handler.removeCallbacks(((PopupHost)target).longPressRunnable);
                }
                return false;
        }
    }
}
