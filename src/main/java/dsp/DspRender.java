package dsp;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/** Where a dsp draws its ad: the slot view, with the request and load parameters. */
public class DspRender {
    public final MtbBaseLayout layout;
    public final DspRequest request;
    public final String dspName;
    public final SyncLoadParams params;

    public DspRender(MtbBaseLayout layout, DspRequest request, String dspName, SyncLoadParams params) {
        this.layout = layout;
        this.request = request;
        this.dspName = dspName;
        this.params = params;
    }
}
