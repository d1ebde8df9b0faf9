package com.renvozo.business.ads.meitu.ui.generator.builder.template;

import android.view.View;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;

/** Builds a template ad's views for BaseNativeAdGenerator: its content, its hotspot, its height. */
public interface IMtTemplateViewBuilder {
    View buildAdContentView(AdDataBean adDataBean, ElementsBean elementsBean);

    View buildAdHotspot(AdDataBean adDataBean, ElementsBean elementsBean);

    int getPreferHeight();
}
