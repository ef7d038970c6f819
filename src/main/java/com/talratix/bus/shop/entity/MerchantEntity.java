/*
 * Read-only logo and description strings from Gson; Serializable because StoreEntity holds one and
 * must serialize as a whole.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson-mapped merchant of a store.
 */
public class MerchantEntity implements Serializable {

    @SerializedName("merchant_logo")
    private String merchantLogo;
    @SerializedName("merchant_desc")
    private String merchantDesc;

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getMerchantDesc() {
        return merchantDesc;
    }
}
