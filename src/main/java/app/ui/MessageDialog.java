/*
 * Shows a message dialog whose title, body, button text and button listener are assigned through
 * public fields after construction. onCreate reads these fields once while building the view, so
 * they must be set before the dialog is first shown. An empty title hides the title view and gives
 * the container a drawable background; otherwise the container turns white.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alvolia.android.brightness.R;

public final class MessageDialog extends Dialog {
    public String title;

    public View.OnClickListener buttonListener;

    public String buttonText;

    public String message;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = 2;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.dialog_message);
        TextView textView = findViewById(R.id.message_title);
        TextView textView1 = findViewById(R.id.message_text);
        TextView textView2 = findViewById(R.id.message_button);
        LinearLayout linearLayout = findViewById(R.id.message_container);
        // Passing a null listener leaves the button with no click handler.
        textView2.setOnClickListener(this.buttonListener);
        String titleText = this.title;
        textView.setText(titleText);
        textView1.setText(this.message);
        textView2.setText(this.buttonText);
        // A null title makes this equals call throw, so title must be set, at least to "", before
        // show.
        if (titleText.equals("")) {
            textView.setVisibility(View.GONE);
            linearLayout.setBackgroundResource(R.drawable.dialog_message_bg);
        } else {
            textView.setVisibility(View.VISIBLE);
            // -1 is the packed ARGB value 0xFFFFFFFF, which is opaque white.
            linearLayout.setBackgroundColor(-1);
        }
    }

    public MessageDialog(final Context context, int theme) {
        super(context, theme);
    }
}
