/*
 * Static entry points that wrap the crypto helpers and turn any failure into CryptoException that
 * keeps only the original message.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

import com.obrilor.toolkits.android.tksdk.common.exception.CryptoException;

public class CryptoUtil {

    public static byte[] decrypt3Des(byte[] bytes) throws CryptoException {
        try {
            // Empty input comes back as the same array without a cipher being created.
            if (bytes.length == 0) {
                return bytes;
            } else {
                // The cipher comes from CipherFactory for the DES_EDE3 type, and its decode does
                // the packet parsing.
                return CipherFactory.create(CipherFactory.CipherType.DES_EDE3).decode(bytes);
            }
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }

    public static String encryptAes(String text) throws CryptoException {
        try {
            // A null text yields an empty string rather than an exception.
            if (text == null) {
                return "";
            } else {
                return AesEncryptor.encrypt(text, "AES_KEY_PLACEHOLDER");
            }
        } catch (Exception e) {
            throw new CryptoException(e.getMessage());
        }
    }
}
