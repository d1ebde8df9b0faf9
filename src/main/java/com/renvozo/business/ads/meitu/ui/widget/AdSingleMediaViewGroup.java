package com.renvozo.business.ads.meitu.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.core.utils.UriParamUtils;
import com.renvozo.business.ads.meitu.utils.MtbWidgetHelper;

import report.AdErrorReporter;


/** One media element of an ad (image or video) in its frame; opens the ad's link when used. */
public class AdSingleMediaViewGroup extends FrameLayout implements EntranceAdViewTouchListener.OnAdClickListener {
    /** The ad's video player, once a video element is built into this group. */
    public PlayerBaseView adMediaView;

    public AdSingleMediaViewGroup(Context context) {
        super(context);
    }

    /** Takes the taps on the ad's elements when the ad has a download bar. */
    private DownloadClickCallback downloadClickCallback;

    public void setAdMediaView(PlayerBaseView adMediaView) {
        this.adMediaView = adMediaView;
    }

    public void setDownloadClickCallback(DownloadClickCallback downloadClickCallback) {
        this.downloadClickCallback = downloadClickCallback;
    }

    /** The slot, load and ad whose elements this group holds. */
    private MtbBaseLayout layout;
    private SyncLoadParams params;
    private AdDataBean adDataBean;

    public void setAd(MtbBaseLayout layout, SyncLoadParams params, AdDataBean adDataBean) {
        this.layout = layout;
        this.params = params;
        this.adDataBean = adDataBean;
    }

    /** A tapped element: the download bar takes it when there is one, else its link opens. */
    @Override
    public boolean onAdViewClick(Context context, Uri uri, View view, java.util.Map<String, String> data) {
        if (downloadClickCallback != null) {
            downloadClickCallback.clickCallback(view, data, false);
            return true;
        }
        return uri != null && openLink(context, uri, view, data);
    }

    /** Reports the click with the tap's data, tells the slot's click callback and opens the ad's link. */
    public boolean openLink(Context context, Uri uri, View view, java.util.Map<String, String> data) {
        AdErrorReporter.ClickReporter.reportInteractionClick(params, adDataBean, uri.toString(), data);
        if (layout != null && layout.getClickCallback() != null && params != null) {
            layout.getClickCallback().onAdClick(params.getAdPositionId(), params.getDspName(), params.getAdIdeaId());
        }
        return launchByUri(context, uri, params, params != null ? params.getReportInfoBean() : null, view);
    }

    /**
     * Opens the ad's link by its jump type: 1 the in-app web page and 8 its download page (the web
     * SDK), 3 a deep link (the intercept dialog of its block level, else its backup link); any
     * other link opens with the app that handles it, false when none does.
     */
    public static boolean launchByUri(Context context, Uri uri, SyncLoadParams params, ReportInfoBean reportInfo,
                                      View clickedView) {
        SyncLoadParams ad = params != null ? params : new SyncLoadParams();
        switch (UriParamUtils.getJumpType(uri)) {
            case 1:
            case 8:
                return MtbWidgetHelper.launchInternalBrowserByWebSdk(context, uri, ad.getAdPositionId(), ad.getAdIdeaId(),
                        UriParamUtils.getParam(uri, "event_id"), ad.getAdId(), ad.getUUId(), reportInfo, ad.isSilent(), null, null);
            case 3:
                MtbWidgetHelper.jumpAppFeature(context, ad.getAdPositionId(), uri, params, reportInfo, null);
                return true;
            default:
                break;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
