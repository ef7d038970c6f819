/*
 * Parses creative id strings into int ad ids.
 */
package com.bravonor.adsdk.Utils;

public class IdUtils {
    /** The numeric ad id of a creative id; 0 when it is not a number. */
    public static int toAdId(String crid) {
        try {
            // Null and out-of-range input also throw NumberFormatException, so they give 0 as
            // well.
            return Integer.parseInt(crid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
