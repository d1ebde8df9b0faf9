/*
 * Looks up the code-entry layout's two text views, tv_unavailable and tv_ignore, from an inflated
 * root; either is null if the layout lacks its id.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;

/** Views of the code-entry layout. */
public class SmsVerifyLayoutBinding {
    public final TextView tvUnavailable;
    public final TextView tvIgnore;

    private SmsVerifyLayoutBinding(View root) {
        tvUnavailable = root.findViewById(R.id.tv_unavailable);
        tvIgnore = root.findViewById(R.id.tv_ignore);
    }

    public static SmsVerifyLayoutBinding bind(View root) {
        return new SmsVerifyLayoutBinding(root);
    }
}
