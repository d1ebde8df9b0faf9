/*
 * Declares the banner presenter's calls: building a ParamBean from link instructions, storing a
 * click-tracking URL, and handling loaded ad data together with its load parameters and click URL.
 */
package contract;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.mtdownload.bean.ParamBean;

/** The reward video banner's presenter. */
public interface BannerPresenterContract {
    ParamBean getParamBean(String linkInstructions);

    void setClickTrackingUrl(String clickTrackingUrl);

    void handleAdData(SyncLoadParams params, AdDataBean adDataBean, String adClickUrl);
}
