/*
 * Two read-only strings filled only by Gson; either is null when the reply lacks its key.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped setting of the UnionPay dialog: its image and description text.
 */
public class UnionPayConfig {

    @SerializedName("image")
    private String image;
    @SerializedName("description")
    private String description;

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
