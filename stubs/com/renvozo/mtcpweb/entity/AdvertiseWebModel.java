// Stand-in for the web container SDK's ad landing-page settings (report params, intercept rules).
package com.renvozo.mtcpweb.entity;

import com.renvozo.mtcpweb.constants.ContentType;

import java.util.Map;

public class AdvertiseWebModel {
    public final Map<?, ?> params;
    public final String pageId;
    public final WebViewDownloadModel download;
    public final boolean debug;
    public final String appKey;
    public final boolean interceptSwitchOpen;
    public final boolean alwaysIntercept;
    public final ContentType contentType;
    public final int blockDplinkTime;

    public AdvertiseWebModel(Map<?, ?> params, String pageId, WebViewDownloadModel download, boolean debug, String appKey,
                             boolean interceptSwitchOpen, boolean alwaysIntercept, ContentType contentType, int blockDplinkTime) {
        this.params = params;
        this.pageId = pageId;
        this.download = download;
        this.debug = debug;
        this.appKey = appKey;
        this.interceptSwitchOpen = interceptSwitchOpen;
        this.alwaysIntercept = alwaysIntercept;
        this.contentType = contentType;
        this.blockDplinkTime = blockDplinkTime;
    }
}
