/*
 * Decodes and encodes packets made of a 36-byte PacketHeader followed by a DESede/ECB body with no
 * cipher padding. decode parses and validates the header, decrypts everything after byte 36, then
 * lets the header strip its zero padding and check the SHA-1 digest. encode goes the other way
 * through fromPayload, padPayload, transform and wrap.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Des3PacketCodec extends BaseCodec {
    // DESede key placeholder (24 bytes)
    private static final byte[] desKey = new byte[24];

    @Override
    public byte[] decode(byte[] bytes) throws Exception {

        // Null input, or anything shorter than a header, is handed back unchanged rather than
        // rejected.
        if (bytes == null || bytes.length < 36)
            return bytes;

        PacketHeader header = PacketHeader.parse(bytes);
        if (!header.isValid(bytes))
            throw  new Exception();

        // A packet of exactly 36 bytes has no body and decodes to an empty array.
        int total = bytes.length - 36;
        if (total > 0) {
            byte[] data = new byte[total];
            System.arraycopy(bytes, 36, data, 0, total);
            byte[] result = transform(data, true);
            return header.stripPadding(result);
        } else {
            return new byte[0];
        }
    }

    private byte[] transform(byte[] bytes, boolean decrypt) throws Exception {
        SecretKeySpec key = new SecretKeySpec(desKey, "DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, key);
        int blockSize = cipher.getBlockSize();
        // Only whole 8-byte blocks go through the cipher, e.g. 20 bytes give two ciphered blocks
        // plus 4 bytes copied as they are after doFinal.
        int loops = bytes.length / blockSize;
        ByteArrayOutputStream ms = new ByteArrayOutputStream();
        int offset = 0;
        for (int i = 0; i < loops; i++) {
            byte[] tmp = cipher.update(bytes, offset, blockSize);
            offset += blockSize;
            ms.write(tmp);
        }
        byte[] tmp = cipher.doFinal();
        ms.write(tmp);
        // The trailing partial block is appended without being ciphered.
        if (offset < bytes.length)
            ms.write(bytes, offset, bytes.length - offset);
        byte[] result = ms.toByteArray();
        return result;
    }

    @Override
    public byte[] encode(byte[] bytes) throws Exception {
        PacketHeader header = PacketHeader.fromPayload(bytes);
        byte[] padded = header.padPayload(bytes);
        byte[] encrypted = transform(padded, false);
        return header.wrap(encrypted);
    }
}
