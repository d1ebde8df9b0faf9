/*
 * Shows a two-button dialog with a message. Cancel only dismisses; confirm dismisses and then runs
 * the listener given at construction.
 */
package com.renvozo.myxj.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.renvozo.sencecamera.R;

/** Asks to confirm a reset (or a permission step); confirm runs the listener. */
public class ResetConfirmDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    private final OnConfirmListener listener;
    /**
     * Held so that a message set before onCreate is applied once the layout exists.
     */
    private CharSequence message;

    public ResetConfirmDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        // Before onCreate the view is not found, so only the field keeps the text.
        TextView view = findViewById(R.id.tv_reset_message);
        if (view != null) {
            view.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myxj_reset_confirm_dialog);
        if (message != null) {
            ((TextView) findViewById(R.id.tv_reset_message)).setText(message);
        }
        findViewById(R.id.btn_reset_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_reset_confirm).setOnClickListener(v -> {
            // Dismisses first, so the dialog is gone before the listener runs.
            dismiss();
            listener.onConfirm();
        });
    }
}
