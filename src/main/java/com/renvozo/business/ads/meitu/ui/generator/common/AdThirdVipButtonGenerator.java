/*
 * Adds a VIP button with the dsp's text, or a default label, to the top left of a full-screen ad's
 * root, 30 dp down and 16 dp in. It is as wide as its text and 28 dp tall, and its click goes to
 * the VipCallback.
 */
package com.renvozo.business.ads.meitu.ui.generator.common;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.view.FixTypefaceTextView;

import listener.VipCallback;
import display.DensityUtil;

/** The "no ads (VIP)" button of a third-party full-screen ad, top left, with the dsp's text. */
public class AdThirdVipButtonGenerator {
    public final VipCallback vipCallback;

    public AdThirdVipButtonGenerator(VipCallback vipCallback) {
        this.vipCallback = vipCallback;
    }

    public FixTypefaceTextView generatorVipView(Activity activity, AdIdxBean.VipInfo vipInfo, ViewGroup root, String dspName) {
        FixTypefaceTextView view = new FixTypefaceTextView(activity);
        // vipInfo must be non-null; a null or empty text falls back to the built-in label.
        view.setText(TextUtils.isEmpty(vipInfo.text) ? "免广告" : vipInfo.text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        view.setGravity(Gravity.CENTER);
        // The dsp name is set as the view's tag, so the VipCallback, which receives this view on
        // click, can read it from the view.
        view.setTag(dspName);
        view.setOnClickListener(vipCallback);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dpToPx(28), Gravity.TOP | Gravity.START);
        lp.topMargin = DensityUtil.dpToPx(30);
        lp.leftMargin = DensityUtil.dpToPx(16);
        root.addView(view, lp);
        return view;
    }
}
