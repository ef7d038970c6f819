/*
 * Encrypts a UTF-8 string with AES in ECB mode with PKCS5 padding and returns the ciphertext as
 * lowercase hex. The key string is never used directly: its UTF-8 bytes are MD5-hashed to 16
 * bytes, so any key string gives an AES-128 key.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密实现
 */
public final class AesEncryptor {
    /**
     * Encrypt with AES using provided key
     * @param content content to encrypt
     * @param aesKey aes key
     * @return encrypted hex string
     * @throws Exception on encryption failure
     */
    public static String encrypt(String content, String aesKey) throws Exception {
        byte[] input = content.getBytes("utf-8");
        // MD5 always gives 16 bytes, which is a valid AES key length whatever the length of
        // aesKey.
        byte[] keyHash = MessageDigest.getInstance("MD5").digest(aesKey.getBytes("utf-8"));
        SecretKeySpec key = new SecretKeySpec(keyHash, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS5 padding this is the padded size, e.g. 5 input bytes give 16, so update plus
        // doFinal fill the buffer exactly.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int updateLen = cipher.update(input, 0, input.length, output, 0);
        cipher.doFinal(output, updateLen);
        return toHex(output);
    }

    private static String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < buffer.length; i++){
            // The 0xFF mask maps a negative byte to 0..255, and a one-digit result gets a leading
            // zero, e.g. 0x0A becomes "0a", so every byte is two characters.
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if(hex.length() == 1){
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
