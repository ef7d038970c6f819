/*
 * Holds the bounds in package-private fields, readable only from this package.
 */
package com.talratix.bus.entity;

/**
 * Box of a quad tree node, from (x0, y0) to (xf, yf).
 */
public class QuadTreeNodeBoundingBox {

    double x0;
    double y0;
    double xf;
    double yf;

    public QuadTreeNodeBoundingBox(double x0, double y0, double xf, double yf) {
        this.x0 = x0;
        this.y0 = y0;
        this.xf = xf;
        this.yf = yf;
    }

    /**
     * Maps a MapRect's minimum corner to (x0, y0) and its maximum corner to (xf, yf).
     */
    public QuadTreeNodeBoundingBox(MapRect rect) {
        this(rect.minX, rect.minY, rect.maxX, rect.maxY);
    }
}
