package com.renvozo.aiphoto.aiphotography.dialog;

import java.util.List;

public class StatDialogUtil {
    /** Appends two key/value pairs to a stat parameter list. */
    public static void addParams(String k1, Object v1, String k2, Object v2, List<Object> params) {
        params.add(k1);
        params.add(v1);
        params.add(k2);
        params.add(v2);
    }
}
