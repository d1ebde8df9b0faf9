/*
 * Holds the countdown's root view, its text view and the preview position it was placed for, all
 * set once in the constructor.
 */
package delayshot;

import android.view.View;
import android.widget.TextView;

import com.renvozo.myxj.auxiliaryscreen.fragment.AuxiliaryCCDPreviewFragment;

/** The countdown number shown over the preview. */
public class DelayShotViewHolder {
    public final View root;
    public final TextView countView;
    public final AuxiliaryCCDPreviewFragment.PreviewPosition previewPosition;

    public DelayShotViewHolder(View root, AuxiliaryCCDPreviewFragment.PreviewPosition previewPosition) {
        this.root = root;
        // Null unless the root itself is a TextView.
        this.countView = root instanceof TextView ? (TextView) root : null;
        this.previewPosition = previewPosition;
    }
}
