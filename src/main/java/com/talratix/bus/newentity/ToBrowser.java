/*
 * Serializable holder of a page link and its share flag, filled by Gson or built through the
 * constructor; neither value changes afterwards.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped link_config: a web page to open; share 1 allows sharing it.
 */
public class ToBrowser implements Serializable {

    @SerializedName("link_url")
    private String linkUrl;
    @SerializedName("share")
    private int share;

    public ToBrowser(String linkUrl, int share) {
        this.linkUrl = linkUrl;
        this.share = share;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getShare() {
        return share;
    }
}
