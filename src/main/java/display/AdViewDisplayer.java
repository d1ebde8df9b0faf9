/*
 * Puts an ad's view into its layout and makes both visible, doing nothing when either is null.
 */
package display;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import dsp.DspRender;

/** Puts an ad's built view into its layout. */
public final class AdViewDisplayer {
    private AdViewDisplayer() {
    }

    public static void display(MtbBaseLayout layout, ViewGroup adView, DspRender render) {
        if (layout == null || adView == null) {
            return;
        }
        // The view is detached from any old parent before adding, since addView rejects a view
        // that already has one; a view already in this layout stays where it is.
        if (adView.getParent() != layout) {
            ResourceStringUtils.removeFromParent(adView);
            layout.addView(adView);
        }
        adView.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
    }
}
