package app.brightness.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

import adservices.AppState;
import adutils.ShareController;
import adutils.ShareHelper;

public final class DialogButtonHandler implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogButtonHandler(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((BrightnessFragment2) target).toggleService();
                return;
            case 1:
                ((AtomicInteger) target).set(which);
                return;
            case 2:
                ((ShareController) target).handleDialogClick();
                return;
            default:
                // Any other kind opens a help page, with target used as the context.
                ShareHelper shareHelper = AppState.instance.shareHelper;
                ShareHelper.openUri((Context) target, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
        }
    }
}
