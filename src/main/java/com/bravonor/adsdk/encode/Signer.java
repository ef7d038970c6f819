/*
 * Signs and checks query strings: joinParams builds a key-ordered query from a SortedMap, encode
 * appends an MD5 signature of that query and base64-encodes the whole, and decode reverses the
 * encoding and returns the query only when the signature matches. Both sides must use the same key
 * order and UTF-8 for the digests to agree.
 */
package com.bravonor.adsdk.encode;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;

/**
 * Query signing of the JH ("cue") GET: p = url-safe base64 of "sortedQuery&sign=md5hex(sortedQuery)".
 */
public class Signer {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Keys come out in the map's sort order, so the same entries always give the same string; a
     * null value becomes empty, so {b=null, a=1} gives "a=1&b=".
     */
    public static String joinParams(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    public static String encode(String query) {
        String signed = query + "&sign=" + md5(query);
        return Base64.encodeToString(signed.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** The query of an encoded value, or null when its signature does not match. */
    public static String decode(String p) {
        String signed = new String(Base64.decode(p, Base64.URL_SAFE), UTF8);
        // lastIndexOf finds the appended signature even if a value itself contains "&sign="; the 6
        // below skips that marker.
        int i = signed.lastIndexOf("&sign=");
        return i >= 0 && md5(signed.substring(0, i)).equals(signed.substring(i + 6)) ? signed.substring(0, i) : null;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            // Signum 1 keeps the number positive and %032x restores leading zeros, so a digest
            // starting with a zero byte still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
