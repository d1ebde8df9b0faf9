/*
 * Dialog click listener with two behaviours chosen by kind. Kind 0 answers a dialog about a
 * FilterFragment's switch: it turns the switch off without firing its listener, then on API 33 and
 * later runs the notification-permission flow. That flow counts attempts in the "permissionCount"
 * preference and sends the user to system settings once in-app requests have been made twice. Kind
 * 1 confirms a WebView JavaScript prompt with the text typed into an EditText.
 */
package app.brightness.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alvolia.android.brightness.MainActivity;

import app.webview.BrightnessPrefs;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object extra;
    public final int kind;

    public DialogClickHandler(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Shortcut for kind 0: the switch becomes target and the fragment, which is also the switch's
     * change listener, becomes extra.
     */
    public DialogClickHandler(FilterFragment fragment, CompoundButton compoundButton) {
        kind = 0;
        this.extra = fragment;
        this.target = compoundButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {

            case 0:
                CompoundButton compoundButton = (CompoundButton) target;
                // The listener is detached while unchecking so the change does not re-enter
                // FilterFragment's handler, and is reattached afterwards.
                compoundButton.setOnCheckedChangeListener(null);
                compoundButton.setChecked(false);
                compoundButton.setOnCheckedChangeListener((FilterFragment) extra);
                MainActivity instance = MainActivity.instance;
                int n = BrightnessPrefs.getInt(0, instance, "permissionCount");
                if (Build.VERSION.SDK_INT >= 33) {
                    String[] strArr = {"android.permission.POST_NOTIFICATIONS"};
                    String str = strArr[0];
                    boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(instance, str);
                    int status = ContextCompat.checkSelfPermission(instance, str);
                    // When a rationale is due and the permission is not yet granted, the count
                    // goes up and the permission is requested again after this branch.
                    if (rationale) {
                        if (status == PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        BrightnessPrefs.putInt(++n, instance.getBaseContext(), "permissionCount");
                    } else if (status != PackageManager.PERMISSION_GRANTED) {
                        BrightnessPrefs.putInt(n + 1, instance.getBaseContext(), "permissionCount");
                        // n holds the count read before this increment, so stored counts 0 and 1
                        // lead to an in-app request; from 2 onward the app's notification settings
                        // screen opens instead.
                        if (n < 2) {
                            ActivityCompat.requestPermissions(instance, strArr, 1235);
                            return;
                        }
                        // After repeated refusals the user is sent to the app's notification settings
                        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", instance.getPackageName());
                        instance.startActivity(intent);
                        return;
                    } else {
                        return;
                    }
                    ActivityCompat.requestPermissions(instance, strArr, 1235);
                    return;
                }
                return;
            case 1:
                String obj = ((EditText) extra).getText().toString();
                ((JsPromptResult) target).confirm(obj);
                return;
        }
    }
}
