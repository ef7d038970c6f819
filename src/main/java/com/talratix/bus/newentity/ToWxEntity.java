/*
 * Read-only pair filled only by Gson, with both strings null when absent; Serializable lets it be
 * written with Java serialization.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped wxapp_config: a WeChat mini program and the page path in it.
 */
public class ToWxEntity implements Serializable {

    @SerializedName("app_id")
    private String appId;
    @SerializedName("path")
    private String path;

    public String getAppId() {
        return appId;
    }

    public String getPath() {
        return path;
    }
}
