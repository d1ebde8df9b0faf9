/*
 * Runs one of two timer jobs for a BackgroundViewService, chosen by kind. Kind 0 posts the
 * service's sessionTask to the service's handler, so that Runnable runs there instead of on the
 * timer thread. Any other kind copies the "isOn" preference into the static isOn flag and turns
 * the filter off when AppHelper.getFreeExpireState returns 0.
 */
package app.brightness.ui;

import com.alvolia.android.brightness.BackgroundViewService;

import java.util.TimerTask;

import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;

public final class BrightnessTimerTask extends TimerTask {
    public final BackgroundViewService service;
    public final int kind;

    public BrightnessTimerTask(BackgroundViewService service, int i) {
        this.kind = i;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BackgroundViewService service = this.service;
                service.handler.post(service.sessionTask);
                return;
            default:
                BackgroundViewService service2 = this.service;
                try {
                    BackgroundViewService.isOn = BrightnessPrefs.getBoolean(service2.getApplicationContext(), "isOn", false);
                    if (AppHelper.getFreeExpireState(service2.getApplicationContext()) == 0 && BackgroundViewService.isOn) {
                        BrightnessPrefs.putBoolean(service2.getApplicationContext(), "isOn", false);
                        service2.updateNotification();
                        service2.updateStatus();
                        service2.broadcastAction("set_on_off");
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
