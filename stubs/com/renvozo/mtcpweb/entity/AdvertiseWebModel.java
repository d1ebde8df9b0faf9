// Stand-in for the ad web SDK (com.renvozo.mtcpweb), which no registry serves.
// The ad of an ad web page: its report fields (extraMap), and the deep-link intercept settings.
// getJsCode is the script that hands the report fields to the page's stat script.
package com.renvozo.mtcpweb.entity;

import com.renvozo.mtcpweb.constants.ContentType;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdvertiseWebModel implements Serializable {
    private final HashMap<String, Object> extraMap;
    private final String pageId;
    private final WebViewDownloadModel downloadModel;
    private final boolean debug;
    private final String appKey;
    private final boolean interceptSwitchOpen;
    private final boolean alwaysIntercept;
    private final ContentType contentType;
    private final int deepLinkInterceptTime;

    public AdvertiseWebModel(Map<String, ?> extraMap, String pageId, WebViewDownloadModel downloadModel, boolean debug,
            String appKey, boolean interceptSwitchOpen, boolean alwaysIntercept, ContentType contentType,
            int deepLinkInterceptTime) {
        this.extraMap = extraMap == null ? null : new HashMap<>(extraMap);
        this.pageId = pageId;
        this.downloadModel = downloadModel;
        this.debug = debug;
        this.appKey = appKey;
        this.interceptSwitchOpen = interceptSwitchOpen;
        this.alwaysIntercept = alwaysIntercept;
        this.contentType = contentType;
        this.deepLinkInterceptTime = deepLinkInterceptTime;
    }

    public String getJsCode() {
        JSONObject ad = new JSONObject(extraMap == null ? new HashMap<>() : extraMap);
        return "javascript:window._adStatInit_ && window._adStatInit_(" + ad + ", " + JSONObject.quote(pageId) + ")";
    }

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    public boolean isInterceptSwitchOpen() {
        return interceptSwitchOpen;
    }

    public boolean isAlwaysIntercept() {
        return alwaysIntercept;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public int getDeepLinkInterceptTime() {
        return deepLinkInterceptTime;
    }
}
