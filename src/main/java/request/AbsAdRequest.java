package request;

import com.renvozo.business.ads.core.bean.AdIdxBean;

/** A request to one dsp for a position, with the dsp's entry of the position's priority list. */
public abstract class AbsAdRequest {
    public String adPositionId;
    public AdIdxBean.PriorityBean priorityBean;

    public AdIdxBean.PriorityBean getPriorityBean() {
        return priorityBean;
    }
}
