package com.talratix.bus.entity;

/**
 * Point stored in the quad tree.
 */
public class QuadTreeNodeData {
    /**
     * X position
     */
    double x;

    /**
     * Y position
     */
    double y;
    /**
     * Station held at (x, y). toString prints only the coordinates.
     */
    Station data;

    @Override
    public String toString() {
        return "x:" + x + ",y:" + y;
    }
}
