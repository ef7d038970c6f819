/*
 * One read-only string filled by Gson, null when the reply lacks content.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped coupon notice; content is HTML.
 */
public class NotifyEntity {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
