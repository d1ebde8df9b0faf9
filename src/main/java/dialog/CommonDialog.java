/*
 * A Dialog on the given context that adds nothing to the platform class.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context);
    }
}
