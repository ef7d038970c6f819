/*
 * Gson fills to and params from JSON, while writeExternal and readExternal carry the same two
 * values through Java serialization.
 */
package com.talratix.bus.newentity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Gson-mapped inapp_config: the in-app screen to open and its parameters. It travels in Intents
 * inside ActionEntity; JsonObject is not Serializable, so the params are written as JSON text.
 */
public class ToActivityEntity implements Externalizable {

    @SerializedName("to")
    private String to;
    @SerializedName("params")
    private JsonObject params;

    /**
     * Externalizable needs this public no-argument constructor to create the instance before
     * calling readExternal.
     */
    public ToActivityEntity() {
    }

    public ToActivityEntity(String to, JsonObject params) {
        this.to = to;
        this.params = params;
    }

    public String getTo() {
        return to;
    }

    public JsonObject getParams() {
        return params;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal reads the two objects in this same order, so both methods must change
        // together; a null params is written as a null object, not as text.
        out.writeObject(to);
        out.writeObject(params == null ? null : params.toString());
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        to = (String) in.readObject();
        String json = (String) in.readObject();
        // The text must be a JSON object, since getAsJsonObject fails on any other JSON type.
        params = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
    }
}
