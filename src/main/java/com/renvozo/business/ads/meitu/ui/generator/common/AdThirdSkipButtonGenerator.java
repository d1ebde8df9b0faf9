/*
 * Adds a skip countdown or a close button to the root of a third-party full-screen ad; topRight
 * anchors both at the same top-right spot. generatorSkipView builds the countdown only when the
 * skip settings give a positive countdown. generatorCloseView builds the close button only when
 * the caller passes noSkip as true, so the caller decides which one appears.
 */
package com.renvozo.business.ads.meitu.ui.generator.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.meitu.ui.widget.MtbThirdCountDownView;

import request.AbsAdRequest;
import display.DensityUtil;

/**
 * Skip and close buttons of a third-party full-screen ad, from the dsp's skip settings: a skip
 * countdown when the settings give one, else (noSkip) a close button, top right.
 */
public class AdThirdSkipButtonGenerator {
    public final AbsAdRequest request;
    public final SyncLoadParams syncLoadParams;

    public AdThirdSkipButtonGenerator(AbsAdRequest request, SyncLoadParams syncLoadParams) {
        this.request = request;
        this.syncLoadParams = syncLoadParams;
    }

    /**
     * Shared placement: top and end gravity, 30 dp from the top and a 16 dp right margin, with the
     * sizes given in pixels by the caller.
     */
    private static FrameLayout.LayoutParams topRight(int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.END);
        lp.topMargin = DensityUtil.dpToPx(30);
        lp.rightMargin = DensityUtil.dpToPx(16);
        return lp;
    }

    public MtbThirdCountDownView generatorSkipView(Activity activity, AdIdxBean.PriorityBean priorityBean,
                                                   AdIdxBean.SkipInfo skipInfo, ViewGroup root) {
        // No priority, no skip info, or a countdown of zero or less gives no view; e.g. a
        // countdown of 5 with some text gives a 72 x 28 dp countdown view with 14 dp corners.
        if (priorityBean == null || skipInfo == null || skipInfo.countdown <= 0) {
            return null;
        }
        MtbThirdCountDownView view = new MtbThirdCountDownView(activity, skipInfo.countdown, skipInfo.text);
        view.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(DensityUtil.dpToPx(14));
        view.setBackground(bg);
        root.addView(view, topRight(DensityUtil.dpToPx(72), DensityUtil.dpToPx(28)));
        return view;
    }

    public ImageView generatorCloseView(Activity activity, AdIdxBean.PriorityBean priorityBean,
                                        AdIdxBean.SkipInfo skipInfo, ViewGroup root, boolean noSkip) {
        // Without noSkip no close button is made.
        if (!noSkip) {
            return null;
        }
        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setContentDescription("关闭");
        root.addView(close, topRight(DensityUtil.dpToPx(28), DensityUtil.dpToPx(28)));
        return close;
    }
}
