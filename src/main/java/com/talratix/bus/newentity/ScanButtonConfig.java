/*
 * Holds an icon string and a noapp_url string, both read by Gson through @SerializedName; the
 * second goes into the camel-case field noappUrl.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

public class ScanButtonConfig {

    @SerializedName("icon")
    private String icon;
    @SerializedName("noapp_url")
    private String noappUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNoappUrl() {
        return noappUrl;
    }

    public void setNoappUrl(String noappUrl) {
        this.noappUrl = noappUrl;
    }
}
