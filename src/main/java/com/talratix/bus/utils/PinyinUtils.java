/*
 * Gives the upper-case first letter of a name: ASCII letters directly, and other characters
 * through their GB2312 bytes turned into an area code that is looked up in ranges. An empty string
 * means that no letter was found.
 */
package com.talratix.bus.utils;

import java.nio.charset.Charset;

/**
 * First pinyin letter of a name, for sorting. Chinese characters are looked up by their GB2312
 * area code (level-1 characters are ordered by pinyin).
 */
public class PinyinUtils {

    /**
     * AREA_START has one bound more than LETTERS: letter i covers the codes from entry i up to,
     * but not including, entry i + 1. I, U and V have no range and are never returned.
     */
    private static final int[] AREA_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /** Upper-case first letter of the first character; "" when it has none. */
    public static String getPinyinFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        char c = text.charAt(0);
        // ASCII letters are upper-cased; digits, spaces and punctuation give "".
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "";
        }
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        // A character that does not encode as two bytes gives "".
        if (bytes.length < 2) {
            return "";
        }
        // For example, the bytes 0xB0 and 0xA1 give (176 - 160) * 100 + (161 - 160) = 1601, which
        // falls in [1601, 1637) and returns "A"; a code below the first bound or at or above the
        // last one returns "".
        int area = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        for (int i = 0; i < LETTERS.length; i++) {
            if (area >= AREA_START[i] && area < AREA_START[i + 1]) {
                return String.valueOf(LETTERS[i]);
            }
        }
        return "";
    }
}
