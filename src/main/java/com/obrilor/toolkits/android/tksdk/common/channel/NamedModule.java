/*
 * A name and version pair that serializes as {"name": ..., "version": ...}, so it can be listed
 * through JsonCollections. It also returns both values through the getters it overrides from
 * BaseVersionedItem.
 */
package com.obrilor.toolkits.android.tksdk.common.channel;

import org.json.JSONException;
import org.json.JSONObject;

import com.obrilor.toolkits.android.tksdk.common.config.base.BaseVersionedItem;

public class NamedModule extends BaseVersionedItem implements JsonConvertible {
    private String name;
    private String version;

    public NamedModule(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Subclasses such as SdkConfig.AssetModule call this and add their own keys to the returned
     * object.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("version", version);
        return jsonObject;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
