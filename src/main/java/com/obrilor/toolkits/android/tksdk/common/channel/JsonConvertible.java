/*
 * Contract for objects that render themselves as one JSON object.
 */
package com.obrilor.toolkits.android.tksdk.common.channel;

import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson() throws Exception;
}
