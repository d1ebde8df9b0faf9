package com.renvozo.business.ads.meitu.ui;

import com.renvozo.business.ads.core.bean.AdDataBean;

/** Builds a template ad into its layout. */
public interface INativeAdGenerator {
    void generator(AdDataBean adDataBean);
}
