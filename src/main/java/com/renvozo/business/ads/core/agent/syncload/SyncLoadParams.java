package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters and outcome of one ad load for a position: what was asked, which dsp answered,
 * and the refresh and report state that goes with the shown ad.
 */
public class SyncLoadParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String adPositionId;
    public String dspName;
    public String adId;
    public String adIdeaId;
    public AdIdxBean adIdxBean;
    public ReportInfoBean reportInfoBean;
    public boolean playWhileDownload;
    public boolean autoRefresh;
    public int refreshNumber;
    public int refreshInterval;
    public boolean prefetch;
    /** The LRU cache the ad's resources are downloaded into ("default" unless the position has its own). */
    public String lruType = "default";
    public boolean sdkAd;
    public boolean reserveAd;
    public boolean showRewardByMt;
    public String pageId;
    public List<String> dplinktrackers;
    public final HashMap<String, String> clickPositionParams = new HashMap<>();
    /** The id joining this ad's reports (one per load). */
    public final String uuid = java.util.UUID.randomUUID().toString();
    /** Downloads for this ad run without a notification. */
    public boolean silent;

    public static String getAdInfo(SyncLoadParams params) {
        return params == null ? "params null" : "adPositionId=" + params.adPositionId + ", dspName=" + params.dspName
                + ", ideaId=" + params.adIdeaId;
    }

    public String getAdId() { return adId; }
    public void setDspName(String dspName) { this.dspName = dspName; }
    public String getUUId() { return uuid; }
    public boolean isSilent() { return silent; }
    public AdIdxBean getAdIdxBean() { return adIdxBean; }
    public boolean isPlayWhileDownload() { return playWhileDownload; }
    public void setPlayWhileDownload(boolean playWhileDownload) { this.playWhileDownload = playWhileDownload; }
    public String getDspName() { return dspName; }
    public String getAdIdeaId() { return adIdeaId; }
    public void setDplinktrackers(List<String> dplinktrackers) { this.dplinktrackers = dplinktrackers; }
    public ReportInfoBean getReportInfoBean() { return reportInfoBean; }
    public String getAdPositionId() { return adPositionId; }
    public boolean isAutoRefresh() { return autoRefresh; }
    public void setAutoRefresh(boolean autoRefresh) { this.autoRefresh = autoRefresh; }
    public int getRefreshNumber() { return refreshNumber; }
    public int getRefreshInterval() { return refreshInterval; }
    public boolean isPrefetch() { return prefetch; }
    public String getLruType() { return lruType; }
    /** The slot's reload callback, for a landing page closing (not sent with the params). */
    public transient com.renvozo.business.ads.core.callback.MtbReloadCallback mtbReloadCallback;
    public com.renvozo.business.ads.core.callback.MtbReloadCallback getMtbReloadCallback() { return mtbReloadCallback; }
    public boolean isSdkAd() { return sdkAd; }
    public Map<String, String> getClickPositionParams() { return clickPositionParams; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public boolean isReserveAd() { return reserveAd; }
    public void setIsShowRewardByMt(boolean showRewardByMt) { this.showRewardByMt = showRewardByMt; }

    @Override
    public String toString() {
        return "SyncLoadParams{" + getAdInfo(this) + "}";
    }
}
