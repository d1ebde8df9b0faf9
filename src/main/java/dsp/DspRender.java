package dsp;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.AdLog;

/** Where a dsp draws its ad: the slot view (adContainer), with the request, load parameters and ad data. */
public class DspRender {
    public static final boolean DEBUG = AdLog.DEBUG;

    public AbsAdRequest request;
    public SyncLoadParams syncLoadParams;
    public AdDataBean adDataBean;
    public MtbBaseLayout adContainer;
    public String renderType;
    public String dspName;
    public String ideaId;
    /** The LRU cache the ad's resources were downloaded into. */
    public String cacheId;

    public DspRender() {
    }

    /** A render into the slot's layout for a dsp's request (the ads core's custom dsps and its own Meitu dsp). */
    public DspRender(MtbBaseLayout layout, AbsAdRequest request, String dspName, SyncLoadParams params) {
        this.adContainer = layout;
        this.request = request;
        this.dspName = dspName;
        this.syncLoadParams = params;
        this.ideaId = params != null ? params.getAdIdeaId() : null;
    }

    /** Valid while it has a layout to render into. */
    public boolean isValid() {
        return adContainer != null;
    }

    public String getAdPositionId() {
        return syncLoadParams != null ? syncLoadParams.getAdPositionId() : "-1";
    }

    public String getCacheId() {
        return cacheId;
    }

    public void release() {
        adContainer = null;
        adDataBean = null;
    }

    @Override
    public String toString() {
        return "DspRender{renderType=" + renderType + ", dspName=" + dspName + ", ideaId=" + ideaId + "}";
    }
}
