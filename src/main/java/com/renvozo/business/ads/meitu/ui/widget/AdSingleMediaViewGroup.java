package com.renvozo.business.ads.meitu.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.utils.UriParamUtils;
import com.renvozo.business.ads.utils.AdLog;

/** The content of a single-media ad (its image, video and text elements). */
public class AdSingleMediaViewGroup extends FrameLayout {
    private static final String TAG = "AdSingleMediaViewGroup";

    public AdSingleMediaViewGroup(Context context) {
        super(context);
    }

    /**
     * Opens an ad's link: its web_url parameter when it has one, else the link itself (a deep
     * link or a web address). Returns false when nothing can open it.
     */
    public static boolean launchByUri(Context context, Uri uri, SyncLoadParams params, ReportInfoBean reportInfo, View clickedView) {
        if (context == null || uri == null) {
            return false;
        }
        String webUrl = UriParamUtils.getParam(uri, "web_url");
        Uri target = TextUtils.isEmpty(webUrl) ? uri : Uri.parse(webUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AdLog.e(TAG, "launchByUri: nothing opens " + target, e);
            return false;
        }
    }
}
