/*
 * Builds one of three full-screen dialogs, picked by an integer mode that is fixed at
 * construction. Mode 0 inflates dialog_accessibility. Mode 1 shows the saved brightness and dimmer
 * percentages and the filter colour. Any other value shows a premium offer. Each branch sets its
 * own window dimming and layout, then passes button taps to small listener classes that dismiss
 * the dialog, finish the main activity or open the premium screen.
 */
package app.ui;

import app.brightness.ui.ViewClickListener;
import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.alvolia.android.brightness.R;

public final class BrightnessDialog extends Dialog {
  public final int mode;

  /**
   * The one-argument constructor always selects mode 1, the summary, on a translucent theme
   * without a title bar.
   */
  public BrightnessDialog(Context context) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    mode = 1;
  }

  public BrightnessDialog(Context context, int theme, int mode) {
    super(context, theme);
    this.mode = mode;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Each branch calls super.onCreate before setting attributes and content. The findViewById
    // lookups only succeed after setContentView has inflated the layout.
    switch (mode) {
      case 0:
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Flag value 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND. With dimAmount 1.0 it fully
        // darkens whatever is behind the dialog.
        layoutParams.flags = 2;
        layoutParams.dimAmount = 1.0f;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.dialog_accessibility);
        Button cancelButton = findViewById(R.id.dialog_cancel_button);
        Button exitButton = findViewById(R.id.dialog_exit_button);
        // Cancel finishes the whole main activity through its static instance, not just this
        // dialog.
        cancelButton.setOnClickListener(new ExitClickListener());
        exitButton.setOnClickListener(new ViewClickListener(this, 2));
        break;
      case 1:
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
        layoutParams1.flags = 2;
        layoutParams1.dimAmount = 1.0f;
        getWindow().setAttributes(layoutParams1);
        setContentView(R.layout.dialog_summary);
        final ImageView imageView = findViewById(R.id.summary_close);
        final Button button = findViewById(R.id.summary_ok_button);
        final ImageButton imageButton = findViewById(R.id.summary_color);
        final TextView textView = findViewById(R.id.summary_brightness_text);
        final TextView textView1 = findViewById(R.id.summary_dimmer_text);
        // The 50 passed with each key is the fallback, and "auto" is the fallback colour name. The
        // key "fillterColor" must match the stored spelling exactly.
        int seek = BrightnessPrefs.getInt(50, getContext(), "brightnessCount");
        int dimmer = BrightnessPrefs.getInt(50, getContext(), "dimmerCount");
        String hex = BrightnessPrefs.getString(getContext(), "fillterColor", "auto");
        int color = AppHelper.colorForName(hex);
        // The alpha is (int)(2.23 * 100) = 223 of 255, so the swatch shows the filter colour at
        // about 87% opacity.
        imageButton.setBackgroundColor(Color.argb((int) (2.23 * 100), Color.red(color), Color.green(color), Color.blue(color)));
        // A stored value of 50 displays as "50%".
        textView.setText(String.valueOf(seek) + "%");
        textView1.setText(String.valueOf(dimmer) + "%");
        // The OK button and the close icon both only dismiss the dialog.
        button.setOnClickListener(new DialogDismissListener(this, 0));
        imageView.setOnClickListener(new DialogDismissListener(this, 1));
        break;
      default:
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
        layoutParams2.flags = 2;
        // The premium offer dims the background to 0.7 instead of fully blacking it out.
        layoutParams2.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams2);
        setContentView(R.layout.dialog_premium);
        final ImageView imageView1 = findViewById(R.id.premium_close);
        final Button prem = findViewById(R.id.premium_later_button);
        final Button button1 = findViewById(R.id.premium_go_button);
        // Later and close only dismiss, while the go button (mode 2) opens the premium screen.
        prem.setOnClickListener(new PremiumClickListener(this, 0));
        imageView1.setOnClickListener(new PremiumClickListener(this, 1));
        button1.setOnClickListener(new PremiumClickListener(this, 2));
        break;
    }
  }
}
