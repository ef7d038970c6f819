/*
 * Store record filled by Gson, with nested merchant, region, category, level and goods objects
 * mapped from their own JSON keys. It is Serializable as a whole, so every nested type must be
 * Serializable too, or writing a store throws NotSerializableException. Most fields are read-only;
 * only merchantId and the merchant can be replaced after parsing.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson-mapped store: name, comma-separated tags, place and its merchant, region, category and (in its detail) goods.
 */
public class StoreEntity implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("shopname")
    private String shopname;
    /**
     * Kept as one string; nothing here splits it.
     */
    @SerializedName("tag")
    private String tag;
    @SerializedName("merchant_id")
    private int merchantId;
    /**
     * Coordinates are 0.0 when the reply lacks them.
     */
    @SerializedName("gps_lat")
    private double gpsLat;
    @SerializedName("gps_lng")
    private double gpsLng;
    @SerializedName("merchant")
    private MerchantEntity merchantEntity;
    @SerializedName("region")
    private RegionEntity regionEntity;
    @SerializedName("cate")
    private CateEntity cateEntity;
    @SerializedName("store_level")
    private StoreLevel storeLevel;
    /**
     * null in replies that carry no goods key.
     */
    @SerializedName("goods")
    private java.util.List<GoodsDetailEntity> goods;

    /** The store's goods (store detail only). */
    public java.util.List<GoodsDetailEntity> getGoods() {
        return goods;
    }

    public int getId() {
        return id;
    }

    public String getShopname() {
        return shopname;
    }

    public String getTag() {
        return tag;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public double getGpsLat() {
        return gpsLat;
    }

    public double getGpsLng() {
        return gpsLng;
    }

    public MerchantEntity getMerchantEntity() {
        return merchantEntity;
    }

    public void setMerchantEntity(MerchantEntity merchantEntity) {
        this.merchantEntity = merchantEntity;
    }

    public RegionEntity getRegionEntity() {
        return regionEntity;
    }

    public CateEntity getCateEntity() {
        return cateEntity;
    }

    public StoreLevel getStoreLevel() {
        return storeLevel;
    }

    /**
     * Static so it serializes without a hidden reference to an enclosing store, and Serializable
     * like the other nested types.
     */
    public static class StoreLevel implements Serializable {
        @SerializedName("level_name")
        private String levelName;

        public String getLevelName() {
            return levelName;
        }
    }
}
