package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.renvozo.aiphoto.aiphotography.R;

/** Shows the example video of the video theme (enabled and its URL set by the remote config). */
public class VideoExampleDialog extends DialogFragment {
    public static boolean isVideoEnabled = false;
    public static String videoUrl = "";
    /** Shown once in this process. */
    public static boolean isVideoShown = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView view = new TextView(requireContext());
        view.setText(videoUrl);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.aiphoto_video_example_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void showDialog(FragmentManager fm, String tag) {
        if (!isAdded()) show(fm, tag);
    }

    @Override
    public void onDestroy() {
        if (isAdded()) dismissAllowingStateLoss();
        super.onDestroy();
    }
}
