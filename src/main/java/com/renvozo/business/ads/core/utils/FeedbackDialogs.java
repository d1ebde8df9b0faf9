/*
 * Shows a list dialog of an ad's feedback reasons. A tap reports the click event, submits only the
 * tapped reason, and asks the layout's close callback to close the ad view. The caller's dismiss
 * action runs however the dialog closes, and the dialog is returned so the caller can dismiss it.
 */
package com.renvozo.business.ads.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.renvozo.business.ads.core.bean.FeedBackBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import java.util.List;

import dsp.DspRender;
import feedback.FeedbackSubmitter;
import report.AdErrorReporter;

/** The feedback dialog of an ad: choosing a reason sends it and closes the ad. */
public final class FeedbackDialogs {
    private FeedbackDialogs() {
    }

    public static AlertDialog show(Context context, MtbBaseLayout layout, View adView, FeedBackBean bean,
                                   DspRender render, int style, Runnable onDismiss) {
        // The same list supplies the dialog labels and the submitted reason, so index which in the
        // dialog maps to the item at which in this list.
        final List<String> items = bean.getFeedbackItemModels();
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (d, which) -> {
                    AdErrorReporter.ClickReporter.reportEvent(render != null ? render.syncLoadParams : null, bean.event_id, bean.event_type);
                    // subList(which, which + 1) sends just the tapped reason, for example index 2
                    // of four reasons sends a one-element list.
                    FeedbackSubmitter.submit(context, items.subList(which, which + 1), render != null ? render.syncLoadParams : null);
                    // The callback is fetched twice, so it is checked for null before being
                    // called.
                    if (layout.getMtbCloseCallback() != null) {
                        layout.getMtbCloseCallback().onCloseClick(adView);
                    }
                })
                .create();
        if (onDismiss != null) {
            dialog.setOnDismissListener(d -> onDismiss.run());
        }
        dialog.show();
        return dialog;
    }
}
