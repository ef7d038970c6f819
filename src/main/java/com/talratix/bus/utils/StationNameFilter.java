/*
 * Turns a station name into display text by trimming it, with null becoming empty.
 */
package com.talratix.bus.utils;

/**
 * Station name as shown to the user.
 */
public class StationNameFilter {

    /** The name without surrounding blanks; none becomes "". */
    public static String getStationName(String name) {
        return name == null ? "" : name.trim();
    }
}
