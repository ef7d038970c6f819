/*
 * An identity lookup: lookup returns exactly the string it is given, null included.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

/**
 * Holds the library's hidden strings. No decoder is included, so each entry is returned as given.
 */
public final class StringTable {
    public static String lookup(String encoded) {
        return encoded;
    }
}
