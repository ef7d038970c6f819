// Stand-in for OkGo 3 (not served on Maven Central): request parameters in insertion order, values kept as text.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    /** Any value (String, int, long, double, ...) is sent as its text; a null value is left out. */
    public void put(String key, Object value, boolean... isReplace) {
        // isReplace is ignored, so a repeated key is overwritten; OkGo keeps both values when
        // isReplace is false.
        if (key != null && value != null) urlParamsMap.put(key, String.valueOf(value));
    }

    public void put(Map<String, String> params) {
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) put(e.getKey(), e.getValue());
    }

    public void put(HttpParams params) {
        if (params != null) urlParamsMap.putAll(params.urlParamsMap);
    }
}
