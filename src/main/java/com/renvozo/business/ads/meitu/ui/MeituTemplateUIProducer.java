package com.renvozo.business.ads.meitu.ui;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.template.TemplateAdData;
import com.renvozo.business.ads.meitu.ui.template.TemplateFlipBannerAdView;

import dsp.DspRender;
import report.AdErrorReporter;

/** Builds template ads (the flip banner) into their layout. */
public final class MeituTemplateUIProducer {
    private MeituTemplateUIProducer() {
    }

    public static void generate(AdDataBean adDataBean, DspRender render, GeneratorCallback callback) {
        MtbBaseLayout layout = render.adContainer;
        if (layout == null || adDataBean == null) {
            if (callback != null) {
                callback.onGeneratorFail();
            }
            return;
        }
        String lruType = render.syncLoadParams != null ? render.syncLoadParams.getLruType() : "default";
        TemplateFlipBannerAdView view = new TemplateFlipBannerAdView(layout.getContext(), layout.getAnimationHandler());
        view.bindData(new TemplateAdData(adDataBean, lruType), render.syncLoadParams,
                (throwable, url) -> AdErrorReporter.ErrorReporter.reportException(render.syncLoadParams, throwable, url));
        layout.removeAllViews();
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getAdHeight()));
        layout.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onGeneratorSuccess();
        }
    }
}
