/*
 * Holds the AI-photo page names and PageStat slots as mutable statics, and builds the parameter
 * maps for StatisticsAgent events. Each report method sends one event whose values are all
 * strings.
 */
package com.renvozo.aiphoto.aiphotography.statics;

import com.renvozo.aiphoto.common.util.StatisticsAgent;
import java.util.HashMap;
import java.util.Map;

/** Page names and events of the AI-photo statistics. */
public final class AIPhotographyStatics {
    public static String pageName = "AIPhotography_my_photo_page";
    public static String detailPage = "AIPhotography_detail_page";
    public static String detailSubPage = "AIPhotography_detail_sub_page";
    public static String movieDetailPage = "AIPhotography_movie_detail_page";

    public static StatisticsAgent.PageStat groupPageStat;
    public static StatisticsAgent.PageStat videoPageStat;
    public static StatisticsAgent.PageStat artPhotoPageStat;
    public static StatisticsAgent.PageStat cuteMePageStat;
    public static StatisticsAgent.PageStat petPageStat;
    public static StatisticsAgent.PageStat anthologyPageStat;

    private AIPhotographyStatics() {}

    /** type 2: the create page opened, 3: the profile page opened. */
    public static void reportProfileEntrance(int type, String location) {
        Map<String, String> params = new HashMap<>();
        // Numbers are sent as decimal strings, such as "2" for the create page.
        params.put("type", String.valueOf(type));
        params.put("location", location);
        StatisticsAgent.trackEvent("aiphoto_profile_entrance", params);
    }

    public static void makePhoto(int step, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("step", String.valueOf(step));
        params.put("from", from);
        StatisticsAgent.trackEvent("aiphoto_make_photo", params);
    }

    /**
     * Only builds the map without sending it; material_id is left out when null, while a null
     * reason or advice is still put.
     */
    public static Map<String, String> funcLimitParams(String reason, String advice, String materialId) {
        Map<String, String> params = new HashMap<>();
        params.put("reason", reason);
        params.put("advice", advice);
        if (materialId != null) params.put("material_id", materialId);
        return params;
    }

    public static void trackTabClick(Integer type, String tabName) {
        Map<String, String> params = new HashMap<>();
        // A null type is sent as the text "null", since String.valueOf takes the Object overload.
        params.put("type", String.valueOf(type));
        params.put("tab", tabName);
        StatisticsAgent.trackEvent("aiphoto_tab_click", params);
    }

    public static void reportUserInfoRequest() {
        // Sent with a null parameter map.
        StatisticsAgent.trackEvent("aiphoto_user_info_request", null);
    }
}
