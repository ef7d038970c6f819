/*
 * Converts a GCJ-02 point to BD-09 with a fixed closed-form formula and keeps no state.
 */
package com.talratix.bus.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts GCJ-02 coordinates (system/other location providers) to Baidu's BD-09.
 */
public class BaiduLocationConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static LatLng gcj02_To_Bd09(double lat, double lon) {
        // The point is turned into polar form, the radius and angle are each nudged by a small
        // term, and the result is turned back into Cartesian form with a constant shift; latitude
        // comes first in both the input and the returned LatLng.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
