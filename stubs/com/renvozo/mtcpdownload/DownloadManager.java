// Stand-in for the download SDK's app download service (com.renvozo.mtcpdownload), which no registry
// serves. It hands each download to the system DownloadManager and keeps its state by url; every
// change is broadcast locally ("action_download_broad_cast", the AppInfo in "extra_app_info"), and a
// download the system reports complete becomes downloaded (6). Pausing removes the system download.
package com.renvozo.mtcpdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.mtcpdownload.entity.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadManager {
    private static DownloadManager instance;
    private final Context context;
    private final Map<String, AppInfo> apps = new ConcurrentHashMap<>();
    private final Map<String, Long> systemIds = new ConcurrentHashMap<>();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                for (Map.Entry<String, Long> entry : systemIds.entrySet()) {
                    AppInfo app = apps.get(entry.getKey());
                    if (entry.getValue() == id && app != null) {
                        app.setProgress(100);
                        update(app, 6);
                    }
                }
            }
        }, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /** The download of the url, or null when none was started. */
    public AppInfo query(Context context, String url, String packageName, int versionCode, String channel) {
        AppInfo app = url == null ? null : apps.get(url);
        return app == null ? null : copy(app);
    }

    public void download(Context context, AppInfo appInfo) {
        AppInfo app = apps.get(appInfo.getUrl());
        if (app != null && app.getStatus() == 3) {
            return;
        }
        app = copy(appInfo);
        apps.put(app.getUrl(), app);
        android.app.DownloadManager system = (android.app.DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        systemIds.put(app.getUrl(), system.enqueue(new android.app.DownloadManager.Request(Uri.parse(app.getUrl())).setTitle(app.getTitle())));
        update(app, 3);
    }

    public void pause(Context context, String url) {
        AppInfo app = apps.get(url);
        Long id = systemIds.remove(url);
        if (app == null || id == null) {
            return;
        }
        ((android.app.DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(id);
        update(app, 4);
    }

    /** Opens the downloaded package with the system's installer. */
    public void install(Context context, AppInfo appInfo) {
        Long id = systemIds.get(appInfo.getUrl());
        Uri file = id == null ? null
                : ((android.app.DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(id);
        if (file != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }

    public void launchApp(Context context, AppInfo appInfo) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private void update(AppInfo app, int status) {
        app.setStatus(status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_download_broad_cast").putExtra("extra_app_info", copy(app)));
    }

    private static AppInfo copy(AppInfo app) {
        Parcel parcel = Parcel.obtain();
        try {
            app.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return AppInfo.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
