/*
 * Read-only profile of four strings filled by Gson; uid is text, not a number, and any field
 * missing from the reply stays null.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped user profile (/user/getUserInfo).
 */
public class ShopUserEntity {

    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("phone")
    private String phone;
    @SerializedName("headimg")
    private String headimg;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadimg() {
        return headimg;
    }
}
