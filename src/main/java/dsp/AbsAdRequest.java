/*
 * Base of one DSP's ad request. It keeps the position, page, network and sale-type ids and the
 * load callback, and each subclass names its DSP class.
 */
package dsp;

import com.renvozo.business.ads.core.callback.AdLoadCallback;

/** A request of one DSP for one position. */
public abstract class AbsAdRequest {
    /**
     * Position and page ids have no setters here, so only subclasses or this package can fill
     * them.
     */
    protected String mAdPositionId;
    protected String mPageId;
    protected String mAdNetworkId;
    protected String mSaleType;
    protected AdLoadCallback mAdLoadCallback;

    public String getAdPositionId() {
        return mAdPositionId;
    }

    public String getPageId() {
        return mPageId;
    }

    public String getAdNetworkId() {
        return mAdNetworkId;
    }

    public void setAdNetworkId(String adNetworkId) {
        mAdNetworkId = adNetworkId;
    }

    public String getSaleType() {
        return mSaleType;
    }

    public void setSaleType(String saleType) {
        mSaleType = saleType;
    }

    public AdLoadCallback getAdLoadCallback() {
        return mAdLoadCallback;
    }

    public void setAdLoadCallback(AdLoadCallback adLoadCallback) {
        mAdLoadCallback = adLoadCallback;
    }

    /** The class name of the DSP that made this request. */
    public abstract String getFullClassPathName();

    /**
     * Drops the callback so a result arriving after destroy has nobody to report to.
     */
    public void destroy() {
        mAdLoadCallback = null;
    }
}
