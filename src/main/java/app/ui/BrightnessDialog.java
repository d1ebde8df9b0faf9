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

/**
 * Mode 0, mode 1 and any other value each load their own layout and wire their own listeners.
 */
public final class BrightnessDialog extends Dialog {
  public final int mode;

  /**
   * Defaults to mode 1 on a translucent theme without a title bar.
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
    // Each branch calls setContentView before findViewById, since the lookups return null until
    // content is set.
    switch (mode) {
      case 0:
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Flag 2 is FLAG_DIM_BEHIND; dimAmount 1.0 darkens what lies behind completely.
        layoutParams.flags = 2;
        layoutParams.dimAmount = 1.0f;
        getWindow().setAttributes(layoutParams);
        setContentView(2131427379);
        Button cancelButton = findViewById(2131230818);
        Button exitButton = findViewById(2131230817);
        // The cancel button finishes the whole activity, not just this dialog.
        cancelButton.setOnClickListener(new ExitClickListener());
        exitButton.setOnClickListener(new ViewClickListener(this, 2));
        break;
      case 1:
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();
        layoutParams1.flags = 2;
        layoutParams1.dimAmount = 1.0f;
        getWindow().setAttributes(layoutParams1);
        setContentView(2131427380);
        final ImageView imageView = findViewById(2131230948);
        final Button button = findViewById(2131230839);
        final ImageButton imageButton = findViewById(2131230819);
        final TextView textView = findViewById(2131231212);
        final TextView textView1 = findViewById(2131231218);
        // Both percentages default to 50 when unset, and the color defaults to "auto".
        int seek = BrightnessPrefs.getInt(50, getContext(), "brightnessCount");
        int dimmer = BrightnessPrefs.getInt(50, getContext(), "dimmerCount");
        String hex = BrightnessPrefs.getString(getContext(), "fillterColor", "auto");
        int color = AppHelper.colorForName(hex);
        // Alpha 2.23 * 100 = 223 of 255, about 87% opaque; only the RGB of the parsed color is
        // kept.
        imageButton.setBackgroundColor(Color.argb((int) (2.23 * 100), Color.red(color), Color.green(color), Color.blue(color)));
        textView.setText(String.valueOf(seek) + "%");
        textView1.setText(String.valueOf(dimmer) + "%");
        button.setOnClickListener(new DialogDismissListener(this, 0));
        imageView.setOnClickListener(new DialogDismissListener(this, 1));
        break;
      default:
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
        layoutParams2.flags = 2;
        // Lighter dim than the other modes: 0.7 instead of 1.0.
        layoutParams2.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams2);
        setContentView(2131427382);
        final ImageView imageView1 = findViewById(2131230949);
        final Button prem = findViewById(2131230841);
        final Button button1 = findViewById(2131230842);
        // Modes 0 and 1 only dismiss; mode 2 opens PremiumActivity first.
        prem.setOnClickListener(new PremiumClickListener(this, 0));
        imageView1.setOnClickListener(new PremiumClickListener(this, 1));
        button1.setOnClickListener(new PremiumClickListener(this, 2));
        break;
    }
  }
}
