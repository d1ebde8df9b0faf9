package com.renvozo.business.ads.meitu.ui.template;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import imageloader.ImageLoadCallback;

/** A view that draws one template ad. */
public interface TemplateAdView {
    void bindData(TemplateAdData data, SyncLoadParams params, ImageLoadCallback callback);

    int getAdHeight();

    void onAnimationEnd();
}
