/*
 * Mutable id and name filled by Gson; Serializable because StoreEntity holds a region and
 * serializes it along with the store.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson-mapped region of the shop config ("region").
 */
public class RegionEntity implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
