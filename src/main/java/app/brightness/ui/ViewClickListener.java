package app.brightness.ui;

import android.view.View;

import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.PremiumActivity;

import app.ui.BrightnessDialog;
import app.webview.BrightnessPrefs;

import tasks.ProcessTask;

/**
 * Shared click listener; the kind selects the target type and action.
 *
 * kind=0:  dismisses the FreeActivity's billingHelper
 * kind=1:  finishes PremiumActivity
 * kind=2:  stores the accessibility agreement, asks for overlay permission, dismisses the dialog
 */
public final class ViewClickListener implements View.OnClickListener {

	public final int kind;
	public final Object target;

	public ViewClickListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				ProcessTask task = (ProcessTask) this.target;
				WebAppBridge webappbridge = (WebAppBridge) task.owner;
				webappbridge.activity.billingHelper.dismiss();
				break;
			case 1:
				PremiumActivity premiumactivity = (PremiumActivity) this.target;
				premiumactivity.finish();
				break;
			case 2:
				BrightnessDialog brightnessDialog = (BrightnessDialog) this.target;
				BrightnessPrefs.putString(brightnessDialog.getContext(), "isAccessibilityAgree", "1");
				MainActivity.instance.requestOverlayPermission();
				brightnessDialog.dismiss();
				break;
		}
	}
}
