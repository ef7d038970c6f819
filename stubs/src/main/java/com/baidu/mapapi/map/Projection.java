// Stand-in for the Baidu map SDK (not served): screen pixels <-> points, Mercator with 2^(zoom-18) px per metre around the centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Spherical Mercator on radius 6378137 m, whereas the Baidu SDK uses its own Mercator, so pixel
 * positions differ slightly.
 */
public final class Projection {
    private static final double R = 6378137.0;
    private final double cx, cy, scale;
    private final int w, h;

    Projection(MapStatus status, int w, int h) {
        cx = R * Math.toRadians(status.target.longitude);
        cy = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(status.target.latitude) / 2));
        scale = Math.pow(2, status.zoom - 18);
        this.w = w;
        this.h = h;
    }

    public LatLng fromScreenLocation(Point p) {
        double x = cx + (p.x - w / 2.0) / scale, y = cy - (p.y - h / 2.0) / scale;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2), Math.toDegrees(x / R));
    }

    public Point toScreenLocation(LatLng ll) {
        double x = R * Math.toRadians(ll.longitude), y = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(ll.latitude) / 2));
        return new Point((int) Math.round(w / 2.0 + (x - cx) * scale), (int) Math.round(h / 2.0 - (y - cy) * scale));
    }
}
