/*
 * Models the 36-byte header in front of each DESede packet body and handles both directions.
 * fromPayload works out the digest, padding and total length from plaintext, and padPayload and
 * wrap then build the padded body and the serialized header; parse reads a received header so that
 * isValid and stripPadding can check it. Fields are written little-endian in this order: 2-byte
 * magic, 4-byte signature, 4-byte total length, 1-byte version, 2-byte header length, 20-byte
 * SHA-1 digest, 1-byte padding length and 2 reserved bytes, which adds up to 36.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

final class PacketHeader {
    private PacketHeader() {
    }

    /**
     * These defaults are what wrap writes and what isValid expects; headerLength is written but
     * isValid never checks it.
     */
    private int magic = 0xfaee;
    private long signature = 1396984660L;
    private long totalLength = 0;
    private int version = 2;
    private int headerLength = 36;
    private byte[] digest = new byte[20];
    private int paddingLength;
    private byte[] reserved = new byte[2];

    static PacketHeader fromPayload(byte[] payload) throws Exception {
        PacketHeader header = new PacketHeader();
        header.computeHeader(payload);

        return header;
    }

    private void computeHeader(byte[] payload) throws Exception {
        // The stored digest is the SHA-1 of the unpadded payload with each pair of bytes swapped.
        byte[] sha1 = swapDigestPairs(payload);
        System.arraycopy(sha1, 0, digest, 0, digest.length);

        // Pads up to the 8-byte block size, e.g. 13 bytes gives 8 - 5 = 3 and a total of 13 + 3 +
        // 36 = 52, while 16 bytes gives 8, which is reset to 0.
        int padding = 8 - (payload.length % 8);
        padding = padding == 8 ? 0 : padding;
        paddingLength = padding;
        totalLength = payload.length + padding + 36;
    }

    byte[] padPayload(byte[] payload) throws Exception {
        // With no padding, the same array is returned and not copied.
        if (paddingLength <= 0) return payload;

        if ((payload.length + paddingLength) % 8 != 0)
            throw new Exception();
        // The payload must match the digest computed by fromPayload, so it has to be the same
        // plaintext.
        if (!verifyDigest(payload))
            throw new Exception();

        ByteArrayOutputStream ms = new ByteArrayOutputStream();
        ms.write(payload);
        // Padding bytes are zeros.
        ms.write(new byte[paddingLength]);

        return ms.toByteArray();
    }

    byte[] wrap(byte[] bytes) throws Exception {
        ByteArrayOutputStream ms = new ByteArrayOutputStream();
        writeUInt16(ms, magic);
        writeUInt32(ms, signature);
        writeUInt32(ms, totalLength);
        writeByte(ms, version);
        writeUInt16(ms, headerLength);
        ms.write(digest);
        writeByte(ms, paddingLength);
        ms.write(reserved);
        ms.write(bytes);

        return ms.toByteArray();
    }

    static PacketHeader parse(byte[] payload) throws Exception {
        PacketHeader header = new PacketHeader();
        header.readHeader(payload);
        return header;
    }

    private void readHeader(byte[] payload) throws Exception {
        if (payload.length < 36)
            throw new Exception();
        // Only the first 36 bytes are read, and the body is left to the caller.
        ByteArrayInputStream bs = new ByteArrayInputStream(payload, 0, 36);
        DataInputStream ds = new DataInputStream(bs);
        magic = readUInt16(ds);
        signature = readUInt32(ds);
        totalLength = readUInt32(ds);
        version = ds.readUnsignedByte();
        headerLength = readUInt16(ds);
        // Both array reads are complete: after 13 bytes, 23 remain for the 20-byte digest, 1
        // padding byte and 2 reserved bytes.
        ds.read(digest);
        paddingLength = ds.readUnsignedByte();
        ds.read(reserved);

        ds.close();
    }

    public boolean isValid(byte[] bytes) throws Exception {
        // totalLength must equal the size of the whole packet, header included, so a truncated or
        // extended packet fails.
        return magic == 0xfaee && signature == 1396984660L
                && totalLength == bytes.length
                && version == 2;
    }

    private void writeByte(OutputStream ds, int value) throws Exception {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) (value & 0xff);
        ds.write(bytes);
    }

    private int readUInt16(DataInputStream ds) throws Exception {
        int b1 = ds.readUnsignedByte();
        int b2 = ds.readUnsignedByte();
        // The first byte is the low one, e.g. bytes EE FA read back as 0xfaee.
        return (b2 << 8) + b1;
    }

    private void writeUInt16(OutputStream ds, int value) throws Exception {
        byte[] bytes = new byte[2];
        bytes[1] = (byte)((value >> 8) & 0xff);
        bytes[0] = (byte)((value) & 0xff);
        ds.write(bytes);
    }

    private long readUInt32(DataInputStream ds) throws Exception {
        long b1 = ds.readUnsignedByte();
        long b2 = ds.readUnsignedByte();
        long b3 = ds.readUnsignedByte();
        long b4 = ds.readUnsignedByte();
        // Built in long, so a top byte of 0x80 or above stays positive instead of overflowing an
        // int.
        return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
    }

    private void writeUInt32(OutputStream ds, long value) throws Exception {
        byte[] bytes = new byte[4];
        bytes[3] = (byte)((value >> 24) & 0xff);
        bytes[2] = (byte)((value >> 16) & 0xff);
        bytes[1] = (byte)((value >> 8) & 0xff);
        bytes[0] = (byte)((value) & 0xff);
        ds.write(bytes);
    }

    byte[] stripPadding(byte[] bytes) throws Exception {
        // A negative length means the padding exceeds the decrypted size, which ends in the
        // exception.
        int len = bytes.length - paddingLength;

        if (len >= 0) {
            byte[] data = new byte[len];
            System.arraycopy(bytes, 0, data, 0, len);

            // The digest is checked on the unpadded plaintext, so a corrupted body or a wrong key
            // fails here.
            if(verifyDigest(data))
                return data;
        }
        throw new Exception();
    }

    private byte[] sha1(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(bytes);
        return digest.digest();
    }

    private byte[] swapDigestPairs(byte[] bytes) throws NoSuchAlgorithmException {
        byte[] sha1 = sha1(bytes);
        // Swaps bytes 0 and 1, 2 and 3, and so on; SHA-1 gives an even 20 bytes, so i + 1 stays in
        // range.
        for (int i = 0; i < sha1.length; i+=2) {
            byte b = sha1[i];
            sha1[i] = sha1[i + 1];
            sha1[i + 1] = b;
        }
        return sha1;
    }

    /**
     * Accepts either the plain SHA-1 or the pair-swapped form, and computeHeader writes the
     * swapped one.
     */
    private boolean verifyDigest(byte[] data) throws Exception {
        byte[] sha1 = sha1(data);
        if (Arrays.equals(this.digest, sha1))
            return true;

        sha1 = swapDigestPairs(data);
        if (Arrays.equals(this.digest, sha1))
            return true;

        return false;
    }
}
