/*
 * Plain data holder for configuration data: region, cate, sysData and business-area lists plus a
 * hash string, with no logic beyond getters and setters. Only businessArea carries
 * @SerializedName, so Gson reads it from the business_area key; the other fields bind under their
 * own field names.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonConfigEntity {

    /**
     * A list stays null when its key is missing from the JSON, and the getters hand it back as
     * stored, without turning it into an empty list.
     */
    private List<RegionEntity>region;
    private List<CateEntity>cate;
    private String hash;
    private List<SysDataEntity>sysData;
    @SerializedName("business_area")
    private List<BusinessAreaEntity> businessArea;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public List<BusinessAreaEntity> getBusinessArea() {
        return businessArea;
    }

    public void setBusinessArea(List<BusinessAreaEntity> businessArea) {
        this.businessArea = businessArea;
    }




    public List<RegionEntity> getRegion() {
        return region;
    }

    public void setRegion(List<RegionEntity> region) {
        this.region = region;
    }

    public List<CateEntity> getCate() {
        return cate;
    }

    public void setCate(List<CateEntity> cate) {
        this.cate = cate;
    }

    public List<SysDataEntity> getSysData() {
        return sysData;
    }

    public void setSysData(List<SysDataEntity> sysData) {
        this.sysData = sysData;
    }
}
