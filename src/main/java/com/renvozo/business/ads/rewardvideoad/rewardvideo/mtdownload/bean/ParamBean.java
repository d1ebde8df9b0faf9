package com.renvozo.business.ads.rewardvideoad.rewardvideo.mtdownload.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

/**
 * An app download named by a download element's link: download_url, package_name, version_code,
 * app_name, and download_type (1: through the download SDK, else the system download manager).
 */
public class ParamBean {
    private String downloadUrl;
    private String pkgName;
    private int versionCode;
    private String appName;
    private boolean sdkDownload;
    private SyncLoadParams adParams;

    /** The download of a link, or null when the link names no download url. */
    public static ParamBean parse(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        Uri uri = Uri.parse(link);
        if (!uri.isHierarchical() || TextUtils.isEmpty(uri.getQueryParameter("download_url"))) {
            return null;
        }
        ParamBean bean = new ParamBean();
        bean.downloadUrl = uri.getQueryParameter("download_url");
        bean.pkgName = uri.getQueryParameter("package_name");
        bean.appName = uri.getQueryParameter("app_name");
        try {
            bean.versionCode = Integer.parseInt(uri.getQueryParameter("version_code"));
        } catch (NumberFormatException e) {
            bean.versionCode = 0;
        }
        bean.sdkDownload = "1".equals(uri.getQueryParameter("download_type"));
        return bean;
    }

    public static boolean isSdkDownload(ParamBean bean) {
        return bean.sdkDownload;
    }

    public void setAdParams(SyncLoadParams adParams) {
        this.adParams = adParams;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppName() {
        return appName;
    }
}
