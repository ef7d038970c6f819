/*
 * Holds four public, mutable bounds. The constructor takes them as minX, minY, maxX, maxY, that
 * is, longitude before latitude.
 */
package com.talratix.bus.entity;

/**
 * Visible map area: x is longitude, y is latitude.
 */
public class MapRect {

    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

    public MapRect(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
