/*
 * Carries the URL, headers, parameters, method and timeouts of one backend call; method is GET
 * unless the caller changes it.
 */
package com.renvozo.aiphoto.common.new_api;

import java.util.Map;

/** One request to the module's backend. */
public class ApiRequest {
    public String url;
    public Map<String, String> headers;
    public Map<String, String> params;
    public String method = "GET";
    public int connectTimeout;
    public int readTimeout;
}
