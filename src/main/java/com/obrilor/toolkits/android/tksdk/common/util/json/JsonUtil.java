/*
 * A JSON helper that separates an absent value from a string: getString returns null for a missing
 * key or JSON null, and otherwise the stored value as a string.
 */
package com.obrilor.toolkits.android.tksdk.common.util.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    /**
     * null when the key is missing or JSON null (optString would give "" or "null").
     */
    public static String getString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }
}
