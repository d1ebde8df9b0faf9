/*
 * Base for theme example dialogs: subclasses supply the title resource and the URL, which
 * onCreateDialog shows as plain text above an OK button.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A theme's example dialog: its title and the example's URL (set by the remote config). */
public abstract class ExampleDialog extends DialogFragment {
    protected abstract int title();

    protected abstract String url();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView view = new TextView(requireContext());
        view.setText(url());
        return new AlertDialog.Builder(requireContext())
                .setTitle(title())
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager fm, String tag) {
        // Skips showing when the fragment is already added, so repeated calls don't add it twice.
        if (!isAdded()) show(fm, tag);
    }

    @Override
    public void onDestroy() {
        // Dismisses while still added, allowing state loss so the call cannot throw after state is
        // saved.
        if (isAdded()) dismissAllowingStateLoss();
        super.onDestroy();
    }
}
