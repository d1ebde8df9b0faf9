/*
 * When a touch on the overlay is released, clears the service's touching flag and runs its
 * sessionTask directly on the calling thread. Kind 0 returns true, so it consumes every event and
 * the rest of the gesture keeps reaching this listener. Other kinds return false and leave events
 * to the view.
 */
package app.brightness.ui;

import android.view.MotionEvent;
import android.view.View;

import com.alvolia.android.brightness.BackgroundViewService;


/**
 * Kind 0 is the saving overlay's touch on BackgroundViewService; any other kind consumes nothing.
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
            case 0:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BackgroundViewService service = (BackgroundViewService) target;
                    service.touching = false;
                    service.sessionTask.run();
                }
                return true;
            default:
                return false;
        }
    }
}
