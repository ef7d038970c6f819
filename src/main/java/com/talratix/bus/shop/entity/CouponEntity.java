/*
 * Read-only record filled by Gson and Serializable for Java serialization; dates and the QR code
 * stay as the strings the server sent.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson-mapped coupon of the user: status 1 valid, checked 1 used, expired 1 expired.
 */
public class CouponEntity implements Serializable {

    @SerializedName("coupon_id")
    private int couponId;
    @SerializedName("coupon_name")
    private String couponName;
    @SerializedName("coupon_logo")
    private String couponLogo;
    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("coupon_start_time")
    private String couponStartTime;
    @SerializedName("coupon_end_time")
    private String couponEndTime;
    /**
     * The three flags are separate ints, each 0 when absent, so a coupon with status 1, checked 0
     * and expired 0 is valid, unused and not expired.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("checked")
    private int checked;
    @SerializedName("expired")
    private int expired;
    /**
     * Kept as text; nothing here turns it into an image.
     */
    @SerializedName("qrcode")
    private String qrcode;

    public int getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponLogo() {
        return couponLogo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public int getStatus() {
        return status;
    }

    public int getChecked() {
        return checked;
    }

    public int getExpired() {
        return expired;
    }

    public String getQrcode() {
        return qrcode;
    }
}
