// Stand-in for the ad web SDK (com.renvozo.immersive.ad), which no registry serves.
// The report server: it keeps the download reports it was sent, in order.
package com.renvozo.immersive.ad.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataReport {
    public static final List<Map<String, String>> DOWNLOADS = new ArrayList<>();

    public static void logDownload(Map<String, String> params) {
        DOWNLOADS.add(new HashMap<>(params));
    }
}
