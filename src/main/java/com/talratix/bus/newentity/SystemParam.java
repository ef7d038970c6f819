/*
 * Keeps the value as a raw JsonElement so any JSON type parses, and getValue flattens it to text
 * on demand.
 */
package com.talratix.bus.newentity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped system setting (getSysConfig): a key and its value, a plain value or a JSON object.
 */
public class SystemParam {

    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private JsonElement value;

    public String getKey() {
        return key;
    }

    /** The value as text: a plain value as it is, an object or array as JSON. */
    public String getValue() {
        // Example: 5 gives "5", "on" gives on without quotes, {"a":1} gives {"a":1}; a missing or
        // JSON null value gives null.
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
