/*
 * Carries, unchanged, everything one element builder needs to build one element: the element and
 * its ad, the group the built views go into, the request, the load and its cache key, the slot's
 * layout and its background callback. The generator makes a new instance per element. It passes
 * the same AdSingleMediaViewGroup as both the parent and the elements parent, so a builder adds
 * its views straight into the ad's group.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.MtbBackgroundCallback;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;

/** What a builder builds one element from: the element, its ad, the views it goes into and the load. */
public class BuilderArgs {
    private final ViewGroup parent;
    private final AdSingleMediaViewGroup elementsParent;
    private final ElementsBean data;
    private final AdDataBean adDataBean;
    private final KitRequest kitRequest;
    private final SyncLoadParams adLoadParams;
    /**
     * Key of the download cache the element's resources are looked up in; the generator passes the
     * load's lru type, or "default" when there are no load params.
     */
    private final String lruType;
    private final MtbBaseLayout mtbBaseLayout;
    private final MtbBackgroundCallback backgroundCallback;

    public BuilderArgs(ViewGroup parent, AdSingleMediaViewGroup elementsParent, ElementsBean data, AdDataBean adDataBean,
                       KitRequest kitRequest, SyncLoadParams adLoadParams, String lruType, MtbBaseLayout mtbBaseLayout,
                       MtbBackgroundCallback backgroundCallback) {
        this.parent = parent;
        this.elementsParent = elementsParent;
        this.data = data;
        this.adDataBean = adDataBean;
        this.kitRequest = kitRequest;
        this.adLoadParams = adLoadParams;
        this.lruType = lruType;
        this.mtbBaseLayout = mtbBaseLayout;
        this.backgroundCallback = backgroundCallback;
    }

    public ViewGroup getParent() { return parent; }
    public AdSingleMediaViewGroup getElementsParent() { return elementsParent; }
    public ElementsBean getData() { return data; }
    public AdDataBean getAdDataBean() { return adDataBean; }
    public KitRequest getKitRequest() { return kitRequest; }
    public SyncLoadParams getAdLoadParams() { return adLoadParams; }
    public String getLruType() { return lruType; }
    public MtbBaseLayout getMtbBaseLayout() { return mtbBaseLayout; }
    public MtbBackgroundCallback getBackgroundCallback() { return backgroundCallback; }

    @Override
    public String toString() {
        // Null-safe on the element, and shows only its type and the cache key.
        return "BuilderArgs{element_type=" + (data == null ? "null" : data.element_type) + ", lruType=" + lruType + "}";
    }
}
