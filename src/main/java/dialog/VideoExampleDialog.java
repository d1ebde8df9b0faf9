package dialog;

import com.renvozo.aiphoto.aiphotography.R;

/** Shows the example video of the video theme (enabled and its URL set by the remote config). */
public class VideoExampleDialog extends ExampleDialog {
    public static boolean isVideoEnabled = false;
    public static String videoUrl = "";
    /** Shown once in this process. */
    public static boolean isVideoShown = false;

    @Override
    protected int title() {
        return R.string.aiphoto_video_example_title;
    }

    @Override
    protected String url() {
        return videoUrl;
    }
}
