/*
 * Holds the slot layout, request and load params that concrete template builders share, and gives
 * each template no hotspot unless a subclass overrides buildAdHotspot.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder.template;

import android.view.View;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;

import dsp.DspRender;

/** A template builder's layout, request and load; by default its template has no hotspot. */
public abstract class BaseMtTemplateViewBuilder implements IMtTemplateViewBuilder {
    protected final MtbBaseLayout mtbBaseLayout;
    protected final KitRequest kitRequest;
    protected final SyncLoadParams syncLoadParams;

    public BaseMtTemplateViewBuilder(MtbBaseLayout mtbBaseLayout, KitRequest kitRequest, DspRender dspRender) {
        this.mtbBaseLayout = mtbBaseLayout;
        this.kitRequest = kitRequest;
        // The load params are read once from the renderer here, so dspRender must be non-null.
        this.syncLoadParams = dspRender.syncLoadParams;
    }

    @Override
    public View buildAdHotspot(AdDataBean adDataBean, ElementsBean elementsBean) {
        // Null means the template gets no hotspot view.
        return null;
    }
}
