// Stand-in for the Baidu location SDK (not served): one fix, or a failure (type 62, coordinates 4.9E-324, no coordinate type).
package com.baidu.location;

public class BDLocation {
    public static final int TypeCriteriaException = 62, TypeNetWorkLocation = 161;
    private final double latitude, longitude;
    private final int locType;
    private final String coorType;
    private final float radius;

    BDLocation(double latitude, double longitude, int locType, String coorType, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.coorType = coorType;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        // This is always null here, unlike the Baidu SDK, which gives the address when the
        // location options ask for it.
        return null;
    }
}
