package com.renvozo.business.ads.meitu.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.view.PlayerBaseView;


/** One media element of an ad (image or video) in its frame; opens the ad's link when used. */
public class AdSingleMediaViewGroup extends FrameLayout {
    /** The ad's video player, once a video element is built into this group. */
    public PlayerBaseView adMediaView;

    public AdSingleMediaViewGroup(Context context) {
        super(context);
    }

    public void setAdMediaView(PlayerBaseView adMediaView) {
        this.adMediaView = adMediaView;
    }

    /** Opens the ad's link (a deep link or a web page) with the app that handles it; false when none does. */
    public static boolean launchByUri(Context context, Uri uri, SyncLoadParams params, ReportInfoBean reportInfo,
                                      View clickedView) {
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
