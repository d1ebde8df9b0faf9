/*
 * Exercises the dialogs MainActivity shows at start and on leaving. A BrightnessDialog's mode is 0
 * for the consent shown on a fresh start, 1 for the summary shown once isAccessibilityAgree is
 * "1", and 2 for the premium prompt, built by hand here. Agreeing leads to an AlertDialog whose
 * positive button opens accessibility or overlay settings, depending on whether an accessibility
 * service from this package is enabled. Back leads to backDialog and then exitDialog, whose
 * buttons write isReview and inCount and decide whether the activity finishes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import app.webview.BrightnessPrefs;

import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.PremiumActivity;
import com.alvolia.android.brightness.R;

import java.util.Collections;

import com.alvolia.android.brightness.CleanState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** BrightnessDialog's three modes and MainActivity's back, exit, review and permission dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Before
    public void cleanState() throws Exception {
        CleanState.reset();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        // A new MainActivity each call, taken through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static BrightnessDialog shownBrightnessDialog() {
        // Scans every dialog ShadowDialog has seen, not just the latest, and returns the first
        // BrightnessDialog, or null when there is none.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BrightnessDialog) {
                return (BrightnessDialog) dialog;
            }
        }
        return null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets the button's handler and any work it posts finish before
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentAgreeAsksForAccessibilityService() {
        MainActivity main = start();
        BrightnessDialog consent = shownBrightnessDialog();
        assertEquals(0, consent.mode);
        // In the consent dialog, dialog_exit_button is the agree button: it stores "1" and closes
        // the consent.
        consent.findViewById(R.id.dialog_exit_button).performClick();
        assertEquals("1", BrightnessPrefs.getString(app, "isAccessibilityAgree", ""));
        assertFalse(consent.isShowing());

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The same AlertDialog is clicked three times: positive asks for accessibility settings
        // for a result, neutral opens the guide page, and negative toasts welcome and, with no
        // service on, finishes MainActivity.
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        click(ask, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("https://vendor.example:8443/brightness/guide.php", shadowOf(main).getNextStartedActivity().getDataString());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.welcome), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void consentWithServiceOnAsksForOverlay() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = app.getPackageName();
        // mResolveInfo is private, so it is set by reflection, giving an enabled service whose
        // package is this app's.
        ReflectionHelpers.setField(info, "mResolveInfo", resolve);
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
        MainActivity main = start();
        shownBrightnessDialog().findViewById(R.id.dialog_exit_button).performClick();

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        click(ask, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // With the service on, the positive button asks instead for overlay permission for this
        // package.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.welcome), ShadowToast.getTextOfLatestToast());
        // Unlike the case with no service, negative here does not finish the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void consentCancelClosesApp() {
        MainActivity main = start();
        shownBrightnessDialog().findViewById(R.id.dialog_cancel_button).performClick();
        // Cancel on the consent closes the app at once.
        assertTrue(main.isFinishing());
    }

    @Test
    public void summaryShowsSavedFilter() {
        BrightnessPrefs.putString(app, "isAccessibilityAgree", "1");
        // Consent stored and brightnessCount 70: the start dialog is the summary, mode 1.
        BrightnessPrefs.putInt(70, app, "brightnessCount");
        start();
        BrightnessDialog summary = shownBrightnessDialog();
        assertEquals(1, summary.mode);
        assertEquals("70%", ((TextView) summary.findViewById(R.id.summary_brightness_text)).getText().toString());
        // Nothing else was saved, so the dimmer line reads 50%.
        assertEquals("50%", ((TextView) summary.findViewById(R.id.summary_dimmer_text)).getText().toString());
        summary.findViewById(R.id.summary_ok_button).performClick();
        assertFalse(summary.isShowing());
    }

    /** Unreachable from the start: BrightnessFragment shows it only when getLicenseState == 0, and it returns 2. */
    @Test
    public void premiumPromptOpensPremiumPage() {
        MainActivity main = start();
        // Built directly with mode 2 on a translucent theme and shown by hand.
        BrightnessDialog prompt = new BrightnessDialog(main, android.R.style.Theme_Translucent_NoTitleBar, 2);
        prompt.show();
        prompt.findViewById(R.id.premium_go_button).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void backThenRateMarksReviewAndOpensStore() {
        MainActivity main = start();
        main.onBackPressed();
        // Back shows backDialog; its positive button closes it and opens exitDialog.
        click((AlertDialog) main.backDialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(main.backDialog.isShowing());
        assertTrue(main.exitDialog.isShowing());

        click((AlertDialog) main.exitDialog, AlertDialog.BUTTON_POSITIVE);
        // Rate sets isReview, opens the store page for this package, closes the dialog and keeps
        // the activity running.
        assertTrue(BrightnessPrefs.getBoolean(app, "isReview", false));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.exitDialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitLaterAndExitCloseApp() {
        MainActivity later = start();
        // exitDialog is shown directly rather than through back.
        later.exitDialog.show();
        click((AlertDialog) later.exitDialog, AlertDialog.BUTTON_NEUTRAL);
        // The default true means this passes only if false was actually written; "later" also
        // stores inCount 1 and finishes.
        assertFalse(BrightnessPrefs.getBoolean(app, "isReview", true));
        assertEquals(1, BrightnessPrefs.getInt(0, app, "inCount"));
        assertTrue(later.isFinishing());

        // Preferences written by the first activity remain, so this second start sees isReview
        // false before its exit click.
        MainActivity exit = start();
        exit.exitDialog.show();
        click((AlertDialog) exit.exitDialog, AlertDialog.BUTTON_NEGATIVE);
        // The default false means only a written true passes: exit marks the review as done and
        // finishes too.
        assertTrue(BrightnessPrefs.getBoolean(app, "isReview", false));
        assertTrue(exit.isFinishing());
    }
}
