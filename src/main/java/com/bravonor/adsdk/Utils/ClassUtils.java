/*
 * Small class-lookup and version-comparison helpers. compareVersion walks two dotted version
 * strings part by part, turning each part into a number through num, and stops at the first part
 * that differs.
 */
package com.bravonor.adsdk.Utils;

public class ClassUtils {
    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** 1 when version is older than minVersion, else 0 (dot-separated numbers). */
    public static int compareVersion(String minVersion, String version) {
        // A null version becomes "", which yields one empty part that num reads as 0. The shorter
        // array is padded with zeros, so "2" and "2.0" compare equal and return 0.
        String[] a = minVersion.split("\\."), b = (version == null ? "" : version).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = num(a, i), y = num(b, i);
            if (x != y) {
                // Example: min "1.10", version "1.9": at i=1, x=10 and y=9, so 1 is returned.
                return y < x ? 1 : 0;
            }
        }
        return 0;
    }

    public static int checkVersion(String minVersion, String version) {
        return compareVersion(minVersion, version);
    }

    private static int num(String[] parts, int i) {
        // Non-digits are dropped, so "3-beta" reads as 3. A part whose digits exceed int range
        // makes parseInt throw NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
