/*
 * Wraps a collection of JSON-convertible objects as {"object-list": [...]} and stores that wrapper
 * in a map of named JSON entries. putObjectList checks the map and the collection, then calls
 * toObjectListJson. A JSONException from either step is reported and swallowed, so the map is
 * simply left unchanged.
 */
package com.obrilor.toolkits.android.tksdk.common.channel;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obrilor.toolkits.android.tksdk.common.log.ErrorReporter;

public class JsonCollections {
    public static <T extends JsonConvertible> void putObjectList(Map<String, JSONObject> dstMap
            , String key
            , Collection<T> collection) {
        // The first writer wins: an existing key is never overwritten, even by a non-empty
        // collection.
        if (dstMap.containsKey(key)) {
            // Keep the existing entry.
            return;
        }

        // Put when non-empty
        if (collection == null || collection.isEmpty()) {
            return;
        }

        try {
            JSONObject jsonObject = toObjectListJson(collection);
            dstMap.put(key, jsonObject);
        } catch (JSONException ex) {
            ErrorReporter.report(ex);
        }
    }

    public static <T extends JsonConvertible> JSONObject
    toObjectListJson(Collection<T> collection) throws JSONException {

        JSONArray objectArray = new JSONArray();
        for (T object : collection) {
            // An element whose toJson throws is reported and skipped, so the array can be shorter
            // than the collection. An empty collection still yields {"object-list": []}.
            try {
                JSONObject jsonObject = object.toJson();
                objectArray.put(jsonObject);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("object-list", objectArray);
        return jsonObject;
    }
}
