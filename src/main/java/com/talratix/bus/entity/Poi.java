/*
 * Mutable bean for one place. The row id comes from ListData; the rest is a uid, a name, an
 * address and a coordinate pair.
 */
package com.talratix.bus.entity;

/**
 * A searched place, kept in collected_poi.
 */
public class Poi extends ListData {

    private String uid;
    private String poiName;
    private String address;
    /**
     * Stored as doubles, so an unset coordinate reads 0, which is also a valid coordinate.
     */
    private double lat;
    private double lon;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
