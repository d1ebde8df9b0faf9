// Stand-in for the web SDK's ad page model (com.renvozo.mtcpweb): the report parameters and
// deep-link interception settings the page works with; getJsCode is the script that hands the
// report parameters to the page's stat script.
package com.renvozo.mtcpweb.entity;

import com.renvozo.mtcpweb.constants.ContentType;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

public class AdvertiseWebModel implements Serializable {
    public final HashMap<String, Object> params;
    public final String pageId;
    public final WebViewDownloadModel downloadModel;
    public final boolean debug;
    public final String appKey;
    public final boolean interceptSwitchOpen;
    public final boolean alwaysIntercept;
    public final ContentType contentType;
    public final int deepLinkInterceptTime;

    public AdvertiseWebModel(HashMap<String, Object> params, String pageId, WebViewDownloadModel downloadModel, boolean debug, String appKey,
                             boolean interceptSwitchOpen, boolean alwaysIntercept, ContentType contentType, int deepLinkInterceptTime) {
        this.params = params;
        this.pageId = pageId;
        this.downloadModel = downloadModel;
        this.debug = debug;
        this.appKey = appKey;
        this.interceptSwitchOpen = interceptSwitchOpen;
        this.alwaysIntercept = alwaysIntercept;
        this.contentType = contentType;
        this.deepLinkInterceptTime = deepLinkInterceptTime;
    }

    /** The script that hands the report parameters to the page's stat script. */
    public String getJsCode() {
        JSONObject ad = new JSONObject(params == null ? new HashMap<>() : params);
        return "javascript:window._adStatInit_ && window._adStatInit_(" + ad + ", " + JSONObject.quote(pageId) + ")";
    }

    public HashMap<String, Object> getExtraMap() {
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
        return deepLinkInterceptTime;
    }
}
