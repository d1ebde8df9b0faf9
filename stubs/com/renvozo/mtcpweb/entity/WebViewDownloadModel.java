// Stand-in for the web container SDK's download offer of a landing page (the app to download).
package com.renvozo.mtcpweb.entity;

import java.io.Serializable;
import java.util.Map;

public class WebViewDownloadModel implements Serializable {
    public final String downloadUrl;
    public final String packageName;
    public final String appName;
    public final int versionCode;
    public final boolean isOnline;
    public final Map<String, String> extra;

    public WebViewDownloadModel(String downloadUrl, String packageName, String appName, int versionCode, boolean isOnline, Map<String, String> extra) {
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.isOnline = isOnline;
        this.extra = extra;
    }
}
