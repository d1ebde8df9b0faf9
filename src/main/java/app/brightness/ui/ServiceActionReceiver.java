/*
 * Receives broadcasts on behalf of a BackgroundViewService, with kind choosing the role. Kind 0
 * maps the app's bc_ actions to service calls: refreshing the notification and status, reapplying
 * the filter colour, repositioning or removing the overlay, and toggling saving mode. Any other
 * kind listens for the screen turning on or the user unlocking, and puts the overlay back when the
 * filter is on.
 */
package app.brightness.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.alvolia.android.brightness.BackgroundViewService;

public final class ServiceActionReceiver extends BroadcastReceiver {
    public final BackgroundViewService service;
    public final int kind;

    public ServiceActionReceiver(BackgroundViewService service, int i) {
        this.kind = i;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                if (intent != null) {
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    // bc_set_notification is the only action that skips the chain below and just
                    // refreshes the notification; actions that match nothing do nothing.
                    if (!action.equals("bc_set_notification")) {
                        if (action.equals("bc_set_fillter_on_off")) {
                            service.updateNotification();
                            service.updateStatus();
                            service.broadcastAction("set_on_off");
                            service.broadcastAction("set_widget_icon");
                            return;
                        } else if (action.equals("bc_service_set_brightness")) {
                            service.applyFilterColor();
                            return;
                        } else if (action.equals("bc_service_set_on_off")) {
                            service.updateStatus();
                            return;
                        } else if (action.equals("bc_service_set_update_view")) {
                            if (service.overlayView != null) {
                                // Moves the overlay back to y = 0 and reapplies its layout; a
                                // failure from updateViewLayout is ignored.
                                service.layoutParams.y = 0;
                                try {
                                    service.windowManager.updateViewLayout(service.overlayView, service.layoutParams);
                                } catch (Exception unused) {
                                    return;
                                }
                            }
                            return;
                        } else if (action.equals("bc_service_set_view_hide")) {
                            service.removeOverlay();
                            return;
                        } else if (action.equals("bc_service_saving_on_off")) {
                            service.toggleSaving();
                            service.updateNotification();
                            return;
                        }
                        return;
                    }
                    service.updateNotification();
                    return;
                }
                return;
            default:
                String action = intent.getAction();
                if ("android.intent.action.SCREEN_ON".equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                    // The overlay is added back only when the filter is on, no saving-overlay
                    // touch is in progress (TouchHandler clears touching on release), and the view
                    // is missing or detached, so it is never added twice.
                    if (BackgroundViewService.isOn && !service.touching && (service.overlayView == null || service.overlayView.getParent() == null)) {
                        service.showOverlay();
                    }
                    return;
                }
                return;
        }
    }
}
