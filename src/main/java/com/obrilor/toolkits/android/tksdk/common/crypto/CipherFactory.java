/*
 * Hands out codecs: every call returns a new Des3PacketCodec, whatever CipherType is passed, and
 * getCipher only forwards to create.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

public final class CipherFactory {
    public enum CipherType {
        DES_EDE3
    }

    public static BaseCodec create(CipherType type) {
        return new Des3PacketCodec();
    }

    public static BaseCodec getCipher(CipherType type) {
        return create(type);
    }
}
