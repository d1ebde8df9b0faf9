package apputil;

import android.app.Activity;

public class AuxiliaryPanelHelper {
    /** A screen that shows and hides the auxiliary camera's panels. */
    public interface PanelController {
        void showTexturePanel(boolean show);
    }

    public static PanelController getPanelController(Activity activity) {
        return activity instanceof PanelController ? (PanelController) activity : null;
    }
}
