/*
 * Each instance turns one dialog button into one action on the given MainActivity, chosen by the
 * kind fixed at construction: it can swap the back dialog for the exit dialog, open a system
 * settings screen for a result, open a web page, show the welcome toast, or record isReview and
 * finish. It uses the activity's public backDialog and exitDialog fields, so those must be set
 * before a click arrives.
 */
package app.brightness.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.R;

import app.webview.BrightnessPrefs;

/**
 * OnClickListener for MainActivity dialog buttons.
 *
 * kind=0:  backDialog.cancel(); exitDialog.show();
 * kind=1:  opens the accessibility settings for result 1234
 * kind=2:  toast + finish()
 * kind=3:  opens the guide page
 * kind=4:  opens the overlay permission settings for result 1234
 * kind=5:  toast
 * kind=6:  isReview = true; opens the store page; exitDialog.cancel()
 * otherwise: isReview = true; finish()
 */
public final class MainDialogClickHandler
    implements android.content.DialogInterface.OnClickListener {

  public final int kind;
  public final MainActivity activity;

  public MainDialogClickHandler(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    // Only kind decides the action; whichButton is ignored, so one instance does the same thing
    // for whichever button it is attached to.
    switch (kind) {
      case 0:
        activity.backDialog.cancel();
        activity.exitDialog.show();
        break;
      case 1:
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Request code 1234 is also used for the overlay-permission screen, so the result code
        // alone does not tell the two screens apart.
        activity.startActivityForResult(intent, 1234);
        break;
      case 2:
        Toast.makeText(activity.getBaseContext(), R.string.welcome, Toast.LENGTH_LONG).show();
        activity.finish();
        break;
      case 3:
        // A failure to start the viewer, such as ActivityNotFoundException when nothing handles
        // the link, is swallowed and the click then does nothing.
        try {
          Intent intent2 = new Intent(Intent.ACTION_VIEW);
          intent2.setData(Uri.parse("https://vendor.example:8443/brightness/guide.php"));
          activity.startActivity(intent2);
        } catch (Exception e) {
        }
        break;
      case 4:
        // The package: uri points the overlay-permission screen at this app rather than at the
        // full app list.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent overlayIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);
        activity.startActivityForResult(overlayIntent, 1234);
        break;
      case 5:
        Toast.makeText(activity.getBaseContext(), R.string.welcome, Toast.LENGTH_LONG).show();
        break;
      case 6:
        // The flag is written before the store page is opened, so it is set even when no app can
        // show that page.
        BrightnessPrefs.putBoolean(activity.getBaseContext(), "isReview", true);
        try {
          Intent intent2 = new Intent(Intent.ACTION_VIEW);
          intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getBaseContext().getPackageName()));
          activity.startActivity(intent2);
        } catch (Exception e) {
        }
        // The exit dialog is closed whether or not the store page opened.
        activity.exitDialog.cancel();
        break;
      default:
        // Any kind other than 0 to 6 lands here.
        BrightnessPrefs.putBoolean(activity.getBaseContext(), "isReview", true);
        activity.finish();
        break;
    }
  }
}
