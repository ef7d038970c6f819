/*
 * Time checks on millisecond timestamps: whether an interval has elapsed, and whether two stored
 * timestamp strings share a calendar day.
 */
package com.bravonor.adsdk.Utils;

import java.util.Calendar;

public class DateUtils {
    public static boolean isIntervalPassed(long lastMs, long nowMs, int minutes) {
        // The 60000L literal makes the product long, so large minute counts cannot overflow int.
        // Example: 5 minutes needs a gap of at least 300000 ms. If nowMs is earlier than lastMs
        // the result is false.
        return nowMs - lastMs >= minutes * 60000L;
    }

    /** Whether two millisecond strings fall on the same local day; false when one is not a number. */
    public static boolean isSameDay(String msA, String msB) {
        try {
            Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
            a.setTimeInMillis(Long.parseLong(msA));
            b.setTimeInMillis(Long.parseLong(msB));
            // Year and day-of-year are taken in the device's default time zone, so the same pair
            // of instants can give different answers in different zones.
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
