// Stand-in for the web container SDK's ad landing-page settings (report params, intercept rules);
// getJsCode is the script that hands the report params to the page's stat script.
package com.renvozo.mtcpweb.entity;

import com.renvozo.mtcpweb.constants.ContentType;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdvertiseWebModel implements Serializable {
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

    public String getJsCode() {
        JSONObject ad = new JSONObject(params == null ? new HashMap<>() : params);
        return "javascript:window._adStatInit_ && window._adStatInit_(" + ad + ", " + JSONObject.quote(pageId) + ")";
    }

    public Map<?, ?> getExtraMap() {
        return params;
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
        return blockDplinkTime;
    }
}
