/*
 * Runs on the service's handler in one of two modes fixed at construction. Mode 0 is a repeating
 * check: when the service is on and not stopping but the overlay is null or detached, it re-adds
 * the overlay through showOverlay, then reposts itself. Any other mode runs once. It writes the
 * current date and time into the overlay's text views and reapplies the layout with y set to 0.
 */
package app.brightness.ui;

import android.widget.TextView;

import com.alvolia.android.brightness.BackgroundViewService;
import com.alvolia.android.brightness.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BackgroundViewTask implements Runnable {
    public final int mode;
    public final BackgroundViewService service;

    public BackgroundViewTask(BackgroundViewService service, int mode){
        this.mode=mode;
        this.service=service;
    }

    @Override
    public void run() {
        switch(mode){
            case 0:
                // 表示中のオーバーレイが外れていれば付け直し、10秒ごとに再確認する
                if (BackgroundViewService.isOn && !service.isStopping) {
                    if ((service.overlayView == null) || (service.overlayView.getParent() == null)) {
                        service.showOverlay();
                    }
                }
                // The task is reposted every 10000 ms whether or not the overlay was re-added, so
                // the check repeats on every tick regardless of isOn.
                service.handler.postDelayed(this, 10000);
                break;
            default:
                // Any exception here, such as from a null overlayView, is swallowed so that the
                // layout step below still runs.
                try {
                    // 描画処理
                    TextView dateText = service.overlayView.findViewById(R.id.dateText);
                    TextView timeText = service.overlayView.findViewById(R.id.timeText);
                    // "MM/dd E" gives month, day and weekday. "a hh:mm" gives the AM/PM marker
                    // with 12-hour time. Both use the default locale.
                    SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd E");
                    SimpleDateFormat sdfTime = new SimpleDateFormat("a hh:mm");
                    dateText.setText(sdfDate.format(new Date()).toString());
                    timeText.setText(sdfTime.format(new Date()).toString());
                }catch(Exception e){
                }
                if (service.overlayView != null){
                    service.layoutParams.y = 0;
                    try{
                        service.windowManager.updateViewLayout(service.overlayView, service.layoutParams);
                    }catch(Exception e){
                    }
                }
                break;
        }
    }
}
