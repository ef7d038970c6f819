/*
 * Checks whether text has real content, rejecting null, blank and the literal "null".
 */
package com.talratix.bus.utils;

/**
 * String checks.
 */
public class StringUtils {

    /** True for text that is neither null, blank nor "null". */
    public static boolean checkNotNull(String str) {
        // The "null" check needs an exact match, so " null " passes.
        return str != null && str.trim().length() > 0 && !"null".equals(str);
    }
}
