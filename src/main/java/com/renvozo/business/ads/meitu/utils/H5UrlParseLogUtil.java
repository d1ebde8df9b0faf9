/*
 * Turns a click link from an H5 page into a click event report. Links whose scheme is not the
 * command scheme are ignored. For the rest, the event id, event type and a JSON attributes
 * parameter are read from the query and packed into a ClickEntity that is passed to EventReporter.
 * The class holds no state and cannot be instantiated.
 */
package com.renvozo.business.ads.meitu.utils;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.core.utils.UriParamUtils;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.JsonResolver;

import java.util.HashMap;

import report.EventReporter;

/**
 * H5点击事件解析工具类
 */
public final class H5UrlParseLogUtil {

    private static final String TAG = "MtbH5UrlParseLogUtil";
    private static final boolean DEBUG = AdLog.DEBUG;

    private static final String URI_EVENT_ID = "eventId";
    private static final String URI_EVENT_TYPE = "eventType";
    private static final String URI_ATTRIBUTES = "attributes";
    private static final String URI_MT_SCHEMA = "mtcommand";

    private H5UrlParseLogUtil() {
    }

    /**
     * 解析H5监测链接中的参数
     */
    public static void parseH5ClickUri(Context context, String pageId, Uri uri) {
        // A context and a link are both required; with either null nothing is reported.
        if (context == null || uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (DEBUG) {
            AdLog.d(TAG, "parseH5ClickUri schema : " + scheme);
        }
        // The comparison is case-sensitive and a link with no scheme also fails it, so only links
        // whose scheme is exactly mtcommand are reported.
        if (!URI_MT_SCHEMA.equals(scheme)) {
            if (DEBUG) {
                AdLog.d(TAG, "parseH5ClickUri not exampleco h5 url");
            }
            return;
        }
        String eventId = UriParamUtils.getParam(uri, URI_EVENT_ID);
        String eventType = UriParamUtils.getParam(uri, URI_EVENT_TYPE);
        String attrs = UriParamUtils.getParam(uri, URI_ATTRIBUTES);
        if (DEBUG) {
            AdLog.d(TAG, "parseH5ClickUri eventId="
                    + eventId
                    + ","
                    + "eventType="
                    + eventType
                    + ",attributes : "
                    + attrs);
        }
        HashMap<String, String> map = (HashMap<String, String>) JsonResolver.fromJson(attrs, new TypeToken< HashMap< String, String >>() {
        }.getType());
        ClickEntity entity = new ClickEntity();
        entity.page_type = "3"; // 设置页面类型：H5广告
        entity.page_id = pageId; // 设置跳转的h5广告的adPositionId
        entity.ad_network_id = null; // 设置联盟广告id：无
        entity.event_id = eventId;
        entity.event_type = eventType;
        // If the attributes did not yield a map, the event is still reported, with empty params
        // rather than null.
        entity.event_params = map != null ? map : new HashMap< String, String >();
        EventReporter.report(entity);
    }
}
