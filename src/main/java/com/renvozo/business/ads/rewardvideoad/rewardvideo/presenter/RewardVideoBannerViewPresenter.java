/*
 * Stores the ad, its load params and its click url as handleAdData hands them in, and opens that
 * url with a view intent on jump. getParamBean parses a download link into a ParamBean, giving
 * null when the link has no download url. The click tracking url is only kept in a public field
 * here.
 */
package com.renvozo.business.ads.rewardvideoad.rewardvideo.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.mtdownload.bean.ParamBean;
import com.renvozo.business.ads.utils.AdLog;

import contract.BannerPresenterContract;
import contract.BannerViewContract;
import mvp.AbsMvpPresenter;

/** Presenter of the reward video banner: keeps the ad and its links, opens the ad's link on a click. */
public class RewardVideoBannerViewPresenter extends AbsMvpPresenter<BannerViewContract> implements BannerPresenterContract {
    public SyncLoadParams params;
    public AdDataBean adDataBean;
    public String adClickUrl;
    public String clickTrackingUrl;

    @Override
    public ParamBean getParamBean(String linkInstructions) {
        return ParamBean.parse(linkInstructions);
    }

    @Override
    public void setClickTrackingUrl(String clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
    }

    @Override
    public void handleAdData(SyncLoadParams params, AdDataBean adDataBean, String adClickUrl) {
        this.params = params;
        this.adDataBean = adDataBean;
        this.adClickUrl = adClickUrl;
    }

    /** Opens the ad's click link. */
    public void jump(Context context) {
        // Nothing opens until handleAdData has set a non-empty click url.
        if (TextUtils.isEmpty(adClickUrl)) {
            return;
        }
        try {
            // NEW_TASK lets a context that is not an activity start the page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adClickUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the url, the failure is logged rather than thrown, so a
            // missing handler does not crash the click.
            AdLog.e("RewardVideoBannerView", "no page for " + adClickUrl, e);
        }
    }
}
