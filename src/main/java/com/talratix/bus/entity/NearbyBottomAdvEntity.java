/*
 * Gson fills the private fields by reflection from the keys title, image and link_url. With no
 * setters or constructor, instances come only from parsing, and absent keys stay null.
 */
package com.talratix.bus.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped ad of the nearby bottom sheet.
 */
public class NearbyBottomAdvEntity {

    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("link_url")
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
