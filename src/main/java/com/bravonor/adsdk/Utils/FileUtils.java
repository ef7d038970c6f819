/*
 * Derives a non-negative int download id from a string id.
 */
package com.bravonor.adsdk.Utils;

public class FileUtils {
    /** Download id of an API ad id (non-negative). */
    public static int generateId(String id) {
        // Masking the sign bit keeps the hash non-negative. Different ids can still collide.
        return id == null ? 0 : id.hashCode() & 0x7fffffff;
    }
}
