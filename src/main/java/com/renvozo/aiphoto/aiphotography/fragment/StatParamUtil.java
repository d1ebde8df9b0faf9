package com.renvozo.aiphoto.aiphotography.fragment;

import java.util.List;

public class StatParamUtil {
    /** Appends one key/value pair to a stat parameter list. */
    public static void addParam(String key, Object value, List<Object> params) {
        params.add(key);
        params.add(value);
    }
}
