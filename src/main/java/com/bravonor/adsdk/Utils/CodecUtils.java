/*
 * Base64 wrapping of UTF-8 text, used as the wire codec. encode and decode are the real work, and
 * the encrypt/decrypt pair only forwards to them.
 */
package com.bravonor.adsdk.Utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Wire codec of the library's server: every request body and reply is base64 (no line breaks)
 * of the UTF-8 JSON text. encrypt/decrypt are the names some loaders use for the same codec.
 */
public class CodecUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        // Null is sent as the encoding of an empty string. NO_WRAP keeps the output on one line.
        return Base64.encodeToString((text == null ? "" : text).getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // DEFAULT decoding accepts input with or without line breaks. Malformed base64 makes
        // Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(text == null ? "" : text, Base64.DEFAULT), UTF8);
    }

    public static String encrypt(String text) {
        return encode(text);
    }

    public static String decrypt(String text) {
        return decode(text);
    }
}
