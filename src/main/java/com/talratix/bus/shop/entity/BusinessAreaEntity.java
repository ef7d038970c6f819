/*
 * Gson fills all three fields, and the int ids are 0 when missing; id and areaName can be changed
 * later, while regionId stays read-only.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped business area of the shop config ("business_area"), inside a region.
 */
public class BusinessAreaEntity {

    @SerializedName("id")
    private int id;
    @SerializedName("area_name")
    private String areaName;
    @SerializedName("region_id")
    private int regionId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getRegionId() {
        return regionId;
    }
}
