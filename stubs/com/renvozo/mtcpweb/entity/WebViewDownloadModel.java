// Stand-in for the web SDK's app-download description of an ad page (com.renvozo.mtcpweb).
package com.renvozo.mtcpweb.entity;

import java.io.Serializable;
import java.util.HashMap;

public class WebViewDownloadModel implements Serializable {
    public final String downloadUrl;
    public final String packageName;
    public final String appName;
    public final int versionCode;
    public final boolean online;
    public final HashMap<String, String> extra;

    public WebViewDownloadModel(String downloadUrl, String packageName, String appName, int versionCode, boolean online, HashMap<String, String> extra) {
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.online = online;
        this.extra = extra;
    }
}
