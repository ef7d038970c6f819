/*
 * String constants for a JSON key and a bid-floor error message; LOW_ECPM is the same string as
 * BELOW_BID_FLOOR.
 */
package com.bravonor.adsdk.Utils;

public class AdErrorMessages {
    public static final String KEY_API_PATH = "apiPath";
    public static final String BELOW_BID_FLOOR = "ecpm below bid floor", LOW_ECPM = BELOW_BID_FLOOR;
}
