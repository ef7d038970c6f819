/*
 * Read-only sku and price filled by Gson and Serializable for Java serialization; selling is 0.0
 * when the key is absent.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson-mapped sale item of a goods (from its data_items): sku and selling price.
 */
public class GoodsItem implements Serializable {

    @SerializedName("sku")
    private String sku;
    @SerializedName("selling")
    private double selling;

    public String getSku() {
        return sku;
    }

    public double getSelling() {
        return selling;
    }
}
