/*
 * Runs fetchJson against a TestServer for each outcome. The cases are a plain JSON body, a body
 * packed by the DES_EDE3 cipher and unpacked when the second argument is true, and the error
 * cases. Each error case must surface as a NetworkException of a specific type or as a
 * CryptoException.
 */
package com.obrilor.toolkits.android.tksdk.common;

import com.obrilor.toolkits.android.TestServer;
import com.obrilor.toolkits.android.tksdk.common.crypto.CipherFactory;
import com.obrilor.toolkits.android.tksdk.common.exception.CryptoException;
import com.obrilor.toolkits.android.tksdk.common.exception.NetworkException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JsonFetcherTest {
    @Test
    public void fetchesPlainAndPacketJson() throws Exception {
        byte[] packet = CipherFactory.getCipher(CipherFactory.CipherType.DES_EDE3).encrypt("{\"k\":\"v\"}".getBytes());
        try (TestServer s = new TestServer().serve("/plain", 200, "{\"a\":1}".getBytes()).serve("/packet", 200, packet)) {
            JsonFetcher.Result<JSONObject> plain = JsonFetcher.fetchJson(s.url("/plain"), false);
            assertEquals(1, plain.body.getInt("a"));
            assertFalse(plain.trusted); // 127.0.0.1 is not in the host map
            // With true, the body is decrypted before parsing, which gives back the original
            // object.
            assertEquals("v", JsonFetcher.fetchJson(s.url("/packet"), true).body.getString("k"));
            // isReachable is true for a 200 reply here and false for the 404 checked below.
            assertTrue(JsonFetcher.isReachable(s.url("/plain")));
        }
    }

    @Test
    public void failuresBecomeTypedExceptions() throws Exception {
        byte[] bad = CipherFactory.getCipher(CipherFactory.CipherType.DES_EDE3).encrypt("{\"k\":1}".getBytes());
        // Flipping one bit of the encrypted packet makes it fail decryption.
        bad[40] ^= 1;
        String closed;
        try (TestServer s = new TestServer().serve("/gone", 404, new byte[0]).serve("/empty", 200, new byte[0])
                .serve("/bad", 200, bad)) {
            NetworkException e = assertThrows(NetworkException.class, () -> JsonFetcher.fetchJson(s.url("/gone"), false));
            assertEquals(NetworkException.ErrorType.ResponseCodeError, e.errorType);
            // The status code is carried in extra as text.
            assertEquals("404", e.extra);
            e = assertThrows(NetworkException.class, () -> JsonFetcher.fetchJson(s.url("/empty"), true));
            assertEquals(NetworkException.ErrorType.ResponseBodyEmpty, e.errorType);
            assertThrows(CryptoException.class, () -> JsonFetcher.fetchJson(s.url("/bad"), true));
            assertFalse(JsonFetcher.isReachable(s.url("/gone")));
            // Taken while the server runs, so after close the URL names a port nothing listens on.
            closed = s.url("/plain");
        }
        NetworkException e = assertThrows(NetworkException.class, () -> JsonFetcher.fetchJson(closed, false));
        assertEquals(NetworkException.ErrorType.NetworkIOFailed, e.errorType);
    }
}
