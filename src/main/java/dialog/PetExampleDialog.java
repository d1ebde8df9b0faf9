package dialog;

import com.renvozo.aiphoto.aiphotography.R;

/** Shows the example of the pet theme (enabled and its URL set by the remote config). */
public class PetExampleDialog extends ExampleDialog {
    public static boolean isPetEnabled = false;
    public static String petUrl = "";
    /** Shown once in this process. */
    public static boolean isPetShown = false;

    @Override
    protected int title() {
        return R.string.aiphoto_pet_example_title;
    }

    @Override
    protected String url() {
        return petUrl;
    }
}
