/*
 * Queues a download of the url with the system DownloadManager and returns its download id. It
 * returns -1 when the context or url is missing or when no download service is available.
 */
package com.renvozo.business.ads.meitu.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import java.util.Map;

/** Downloads an ad's app (its backup link) with the system download service. */
public final class AdSettingHelper {
    public static long download(Context context, String url, Uri link, SyncLoadParams params, Map<String, String> extra, boolean silent) {
        if (context == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // A silent download shows no notification; otherwise the notification stays after the
        // download completes.
        request.setNotificationVisibility(silent ? DownloadManager.Request.VISIBILITY_HIDDEN
                : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return manager == null ? -1 : manager.enqueue(request);
    }
}
