/*
 * Builds request signatures: random alphanumeric nonces and an MD5 over the parameters joined in
 * key order.
 */
package com.talratix.bus.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: a random nonce and the MD5 of the parameters sorted by name.
 */
public class EncodeUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One shared generator serves every call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** Lower-case hex MD5 of "k1=v1&k2=v2..." with the keys in ascending order. */
    public static String generateSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String comparison, which puts upper case before lower case; {b=2,
        // a=1} becomes "a=1&b=2". A null value is appended as "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0 to 255 and written as two hex digits, which gives 32
                // characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions from digest or encoding are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
