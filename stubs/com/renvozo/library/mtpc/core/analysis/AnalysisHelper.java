package com.renvozo.library.mtpc.core.analysis;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the analytics SDK's reporter: keeps each reported event with its parameters. */
public class AnalysisHelper {
    public static final List<String> reported = new ArrayList<>();

    public static void addParamAndReport(String key, Object value, List<Object> params, String event, List<Object> reportParams) {
        params.add(key);
        params.add(value);
        reported.add(event + reportParams);
    }
}
