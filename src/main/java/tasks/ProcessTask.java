/*
 * Handles one command from the free-trial web page against the bridge's activity; an unknown cmd
 * does nothing.
 */
package tasks;

import app.brightness.ui.AdEventForwarder;
import app.brightness.ui.ViewClickListener;
import app.brightness.ui.WebAppBridge;
import app.ui.MessageDialog;

import com.alvolia.android.brightness.FreeActivity;
import com.alvolia.android.brightness.R;
import com.google.android.gms.internal.ads.Zc;

/**
 * A command from the free-trial page (destiny.setProcess(cmd, arg, ver)), run on the UI thread.
 *
 * "loadAds": loads the page's ads; "showAd": shows a loaded ad;
 * "message": shows arg in the billingHelper dialog.
 */
public final class ProcessTask implements Runnable {

    public final WebAppBridge owner;
    public final String cmd;
    public final String arg;

    public ProcessTask(WebAppBridge owner, String cmd, String arg, String ver, int kind) {
        this.owner = owner;
        this.cmd = cmd;
        this.arg = arg;
    }

    @Override
    public final void run() {
        FreeActivity activity = owner.activity;
        // cmd.equals throws on a null cmd, so the bridge must always pass a command.
        if (cmd.equals("loadAds")) {
            FreeActivity.loadAds(activity);
        } else if (cmd.equals("showAd")) {
            // The interstitial ad is preferred, and the rewarded ad is used only when no
            // interstitial is loaded; with neither, the command does nothing.
            Zc ad = activity.interstitialAd != null ? activity.interstitialAd : activity.rewardedAd;
            if (ad != null) {
                ad.c.r = new AdEventForwarder(activity, 0);
                ad.b(activity, null);
            }
        } else if (cmd.equals("message")) {
            MessageDialog dialog = new MessageDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.title = "";
            // The title is blank, so arg is the dialog's only text besides the OK button.
            dialog.message = arg;
            dialog.buttonText = activity.getString(R.string.dialogOk);
            dialog.buttonListener = new ViewClickListener(this, 0);
            // The dialog is stored in the activity's billingHelper field before it is shown, so
            // the activity holds a reference to the open dialog.
            activity.billingHelper = dialog;
            dialog.show();
        }
    }
}
