/*
 * Renders a template ad into the render's container slot and reports the result through the
 * GeneratorCallback. A main popup template goes, with its request and render, to
 * BaseNativeAdGenerator using the popup view builder. Any other template becomes a flip banner
 * built here, which replaces the slot's children and reports success.
 */
package com.renvozo.business.ads.meitu.ui;

import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.generator.BaseNativeAdGenerator;
import com.renvozo.business.ads.meitu.ui.generator.builder.template.AdPopupViewBuilder;
import com.renvozo.business.ads.meitu.ui.template.TemplateAdData;
import com.renvozo.business.ads.meitu.ui.template.TemplateFlipBannerAdView;

import dsp.DspRender;
import report.AdErrorReporter;

/** Builds template ads into their layout: the main popup through BaseNativeAdGenerator, else the flip banner. */
public final class MeituTemplateUIProducer {
    private MeituTemplateUIProducer() {
    }

    public static void generate(AdDataBean adDataBean, DspRender render, GeneratorCallback callback) {
        MtbBaseLayout layout = render.adContainer;
        // A missing slot or ad fails at once; the callback is optional.
        if (layout == null || adDataBean == null) {
            if (callback != null) {
                callback.onGeneratorFail();
            }
            return;
        }
        if (RenderInfoBean.TemplateConstants.isMainPopupTemplate(adDataBean)) {
            // The cast assumes the render's request is a KitRequest.
            KitRequest request = (KitRequest) render.request;
            new BaseNativeAdGenerator(new AdPopupViewBuilder(layout, request, render), layout, request, render, callback).generator(adDataBean);
            return;
        }
        // Without load params the banner's LRU type is "default".
        String lruType = render.syncLoadParams != null ? render.syncLoadParams.getLruType() : "default";
        TemplateFlipBannerAdView view = new TemplateFlipBannerAdView(layout.getContext(), layout.getAnimationHandler());
        // Bind errors are reported with their throwable and the failing url under the render's
        // load params.
        view.bindData(new TemplateAdData(adDataBean, lruType), render.syncLoadParams,
                (throwable, url) -> AdErrorReporter.ErrorReporter.reportException(render.syncLoadParams, throwable, url));
        // Clears the slot first, so the banner is its only child; the banner fills the width at
        // the height it reports.
        layout.removeAllViews();
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getAdHeight()));
        layout.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onGeneratorSuccess();
        }
    }
}
