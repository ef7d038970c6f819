/*
 * Encodes with the DES_EDE3 codec and checks the packet header bytes, round trips and rejection of
 * damaged packets. It then checks the AES helper against a direct javax.crypto decryption and the
 * hash helpers against known digests.
 */
package com.obrilor.toolkits.android.tksdk.common.crypto;

import com.obrilor.toolkits.android.tksdk.common.exception.CryptoException;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.*;

public class CryptoTest {
    private final BaseCodec codec = CipherFactory.create(CipherFactory.CipherType.DES_EDE3);

    @Test
    public void packetRoundTripWithHeaderLayout() throws Exception {
        byte[] plain = "hello packet".getBytes(); // 12 bytes: 4 bytes padding
        byte[] packet = codec.encode(plain);
        // A 36-byte header plus the 12-byte text padded to 16 gives 52, which is also the
        // total-length byte at offset 6.
        assertEquals(36 + 16, packet.length);
        assertEquals((byte) 0xEE, packet[0]);
        assertEquals((byte) 0xFA, packet[1]);
        assertEquals(0x54, packet[2]); // signature 0x53444B54, little-endian
        assertEquals(52, packet[6]);   // total length
        assertEquals(2, packet[10]);   // version
        assertEquals(36, packet[11]);  // header length
        assertEquals(4, packet[33]);   // padding
        assertArrayEquals(plain, codec.decode(packet));
        // CryptoUtil.decrypt3Des reads the same packets the codec writes.
        assertArrayEquals(plain, CryptoUtil.decrypt3Des(packet));
        assertArrayEquals(new byte[0], codec.decode(codec.encode(new byte[0])));
        byte[] aligned = "16 bytes exactly".getBytes();
        assertArrayEquals(aligned, codec.decrypt(codec.encrypt(aligned)));
        byte[] shortBody = "{}".getBytes(); // under a header's size: passed through
        // assertSame shows the short input is returned as the very same array.
        assertSame(shortBody, codec.decode(shortBody));
    }

    @Test
    public void damagedPacketsAreRejected() throws Exception {
        byte[] packet = codec.encode("some payload".getBytes());
        byte[] flipped = packet.clone();
        flipped[40] ^= 1; // digest no longer matches
        byte[] badMagic = packet.clone();
        badMagic[0] = 0;
        // A changed body byte, a zeroed first header byte and a packet 8 bytes short must each
        // raise CryptoException.
        for (byte[] bad : Arrays.asList(flipped, badMagic, Arrays.copyOf(packet, packet.length - 8))) {
            assertThrows(CryptoException.class, () -> CryptoUtil.decrypt3Des(bad));
        }
    }

    @Test
    public void aesAndHashes() throws Exception {
        String hex = AesEncryptor.encrypt("text", "key");
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the MD5 digest of the key string, 16 bytes long, so the cipher is AES-128.
        // The hex text is parsed two digits per byte below.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest("key".getBytes()), "AES"));
        byte[] raw = new byte[hex.length() / 2];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        assertEquals("text", new String(aes.doFinal(raw)));
        // encryptAes matches AesEncryptor with that fixed key string, and turns null into an empty
        // string.
        assertEquals(AesEncryptor.encrypt("t", "AES_KEY_PLACEHOLDER"), CryptoUtil.encryptAes("t"));
        assertEquals("", CryptoUtil.encryptAes(null));

        // These are the standard MD5 and SHA-1 digests of "abc". An empty input still gives a
        // 16-byte MD5.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.digestHex("abc".getBytes(), HashUtil.HashAlgorithm.MD5));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtil.digestHex("abc".getBytes(), HashUtil.HashAlgorithm.SHA1));
        assertEquals(16, HashUtil.digest(new byte[0], HashUtil.HashAlgorithm.MD5).length);
    }
}
