package dialog;

import android.app.AlertDialog;

/** Gives a page's dialogs their builder, on the page's own context. */
public interface IDialogViewProvider {
    AlertDialog.Builder newDialogBuilder();
}
