package app.brightness.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.PremiumActivity;

import app.ui.BrightnessDialog;
import app.webview.BrightnessPrefs;

import j.I0_2;

import tasks.ProcessTask;

/**
 * Shared click listener; the kind selects the target type and action.
 *
 * kind=0:  dismisses the FreeActivity's billingHelper
 * kind=1:  finishes PremiumActivity
 * kind=2:  stores the accessibility agreement, asks for overlay permission, dismisses the dialog
 * kind=3:  toggles the date picker mode between 1 and 2
 * kind=4:  date picker dialog
 * kind=5:  sets state 2 and finishes the hosting activity
 * kind=6:  sends the dialog button message
 * kind=7:  runs the action's a()
 * kind=8:  collapses the toolbar's expanded action view
 * kind=9:  clears the text field
 * kind=10: dropdown field
 * kind=11: password visibility toggle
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
			case 3:
				com.google.android.material.datepicker.k_2 calendar = (com.google.android.material.datepicker.k_2) this.target;
				if (calendar.n0 == 2) {
					calendar.S(1);
				} else if (calendar.n0 == 1) {
					calendar.S(2);
				}
				break;
			case 4:
				com.google.android.material.datepicker.l_2 pickerDialog = (com.google.android.material.datepicker.l_2) target;
				Button positiveButton = (Button) pickerDialog.L0;
				pickerDialog.T();
				throw new NullPointerException();
			case 5:
				e1.e_2 e = (e1.e_2) this.target;
				e.N = 2;
				e.s.finish();
				break;
			case 6:
				f.d dialogHolder = (f.d) this.target;
				Button function_btn_b = (Button) dialogHolder.f;
				dialogHolder.w.obtainMessage(1, dialogHolder.b).sendToTarget();
				break;
			case 7:
				h.b_2 action = (h.b_2) this.target;
				action.a();
				break;
			case 8:
				Toolbar toolbar = (Toolbar) this.target;

				I0_2 presenter = toolbar.f0;
				i.n_2 menuItem;
				if (presenter == null) {
					menuItem = null;
				} else {
					menuItem = presenter.s;
				}
				if (menuItem != null) {
					menuItem.collapseActionView();
				}
				break;
			case 9:
				n2.m_2 delegate = (n2.e_2) this.target;
				EditText editText = (EditText) delegate.a.getEditText();
				Editable text = editText.getText();
				if (text != null) {
					text.clear();
				}
				TextInputLayout textInputLayout = delegate.a;
				textInputLayout.k(textInputLayout.z0, textInputLayout.B0);
				break;
			case 10:
				n2.l_2 dropdownDelegate = (n2.l_2) this.target;
				AutoCompleteTextView autoEdit = (AutoCompleteTextView) dropdownDelegate.a.getEditText();
				n2.l_2.d(dropdownDelegate, autoEdit);
				break;
			default:
				n2.q_2 toggleDelegate = (n2.q_2) this.target;
				EditText editText2 = (EditText) toggleDelegate.a.getEditText();
				if (editText2 != null) {
					int value = editText2.getSelectionEnd();
					editText2.setTransformationMethod(n2.q_2.d(toggleDelegate) ? null : PasswordTransformationMethod.getInstance());
					if (value >= 0) {
						editText2.setSelection(value);
					}

					TextInputLayout textInputLayout2 = (TextInputLayout) toggleDelegate.a;
					textInputLayout2.k(textInputLayout2.z0, textInputLayout2.B0);
				}
				break;
		}
	}
}
