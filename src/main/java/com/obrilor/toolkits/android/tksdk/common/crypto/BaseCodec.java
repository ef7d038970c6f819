/*
 * Subclasses implement encode and decode; decrypt and encrypt only forward to them, so each pair
 * always behaves the same.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

/**
 * A two-way byte codec; encrypt/decrypt are the cipher names of encode/decode.
 */
public abstract class BaseCodec {
    public abstract byte[] decode(byte[] bytes) throws Exception;

    public abstract byte[] encode(byte[] bytes) throws Exception;

    public byte[] decrypt(byte[] bytes) throws Exception {
        return decode(bytes);
    }

    public byte[] encrypt(byte[] bytes) throws Exception {
        return encode(bytes);
    }
}
