/*
 * Dialog button listener whose kind picks the action. Kind 0 treats target as a FilterFragment and
 * calls toggleService, kind 1 stores the clicked index in an AtomicInteger target, and other kinds
 * do nothing.
 */
package app.brightness.ui;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;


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
                ((FilterFragment) target).toggleService();
                return;
            case 1:
                ((AtomicInteger) target).set(which);
                return;
        }
    }
}
