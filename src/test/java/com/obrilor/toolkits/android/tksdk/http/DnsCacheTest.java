/*
 * Tests DnsCache's load, resolve and clear cycle against a local TestServer that serves conf.json.
 * The first load fetches the conf once; because it accepts no address, nothing becomes resolvable
 * and no cache file is written. A cache file made by hand is then read on the next load, the conf
 * is still fetched a second time, and clear deletes the file.
 */
package com.obrilor.toolkits.android.tksdk.http;

import android.content.Context;

import com.obrilor.toolkits.android.TestServer;
import com.obrilor.toolkits.android.tksdk.common.crypto.CipherFactory;
import com.obrilor.toolkits.android.tksdk.common.file.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DnsCacheTest {
    @Test
    public void loadsConfJsonReadsCacheAndClears() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The cache file is host_map.dat in the app-private directory named after the package; the
        // test writes and checks this file directly.
        File cache = new File(ctx.getDir("com.obrilor.toolkits.android", Context.MODE_PRIVATE), "host_map.dat");
        DnsCache dns = DnsCache.getInstance();
        // conf.json key and IP pattern are blank in the source, so no address is ever accepted
        byte[] conf = "{\"\": {\"api.example.com\": [\"10.0.0.1\"]}}".getBytes();
        try (TestServer s = new TestServer().serve("/conf.json", 200, conf)) {
            dns.load(ctx, s.url(""));
            // s.paths records each request path, so its size counts conf fetches: one here, two
            // after the second load.
            assertEquals(1, s.paths.size());
            assertNull(dns.resolve("api.example.com"));
            assertFalse(dns.isResolvable("api.example.com"));
            assertFalse(dns.isUrlResolvable("http://api.example.com/x"));
            assertFalse(cache.exists());

            // a fresh cache file is read and decrypted; with no usable address the conf is fetched again
            String json = "{\"generate-time\":" + System.currentTimeMillis()
                    + ",\"host-map\":[{\"hostname\":\"api.example.com\",\"ip-list\":[\"10.0.0.1\"]}]}";
            // The file is encrypted with the same DES_EDE3 cipher from CipherFactory that load
            // decrypts with, and its current generate-time keeps it within age.
            FileUtils2.write(CipherFactory.getCipher(CipherFactory.CipherType.DES_EDE3).encrypt(json.getBytes()), cache.getPath());
            dns.load(ctx, s.url("/"));
            assertEquals(2, s.paths.size());
            assertFalse(dns.isResolvable("api.example.com"));
        }
        dns.clear(ctx);
        assertFalse(cache.exists());
        // Text that cannot be parsed as a URL gives false rather than an exception.
        assertFalse(dns.isUrlResolvable("not a url"));
    }
}
