/*
 * Runs HttpRequest against a local TestServer. One test checks that a gzip-encoded body is
 * unpacked when GZIP compression is requested, and that a POST delivers its body and a custom
 * header. The other checks that a 404 gives a response whose isSuccess is false and whose
 * getContent throws. The echo handler puts the method, header and body into the reply, so one
 * string proves all three arrived.
 */
package com.obrilor.toolkits.android.tksdk.http;

import com.obrilor.toolkits.android.TestServer;
import com.obrilor.toolkits.android.tksdk.stream.StreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    @Test
    public void getsGzipAndPostsBodyWithHeaders() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the gzip stream through try-with-resources writes its trailer; reading zipped
        // before that would give an incomplete archive.
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write("unzipped".getBytes());
        }
        try (TestServer s = new TestServer()
                .handle("/gz", ex -> {
                    ex.getResponseHeaders().add("Content-Encoding", "gzip");
                    TestServer.respond(ex, 200, zipped.toByteArray());
                })
                .handle("/echo", ex -> TestServer.respond(ex, 200, (ex.getRequestMethod() + " "
                        + ex.getRequestHeaders().getFirst("X-Test") + " "
                        + new String(StreamUtils.readBytes(ex.getRequestBody()))).getBytes()))) {
            HttpResponse2<byte[]> gz = HttpRequest.get(s.url("/gz"), null, HttpRequest.Compression.GZIP);
            assertEquals("unzipped", new String(gz.getContent()));
            HttpResponse2<byte[]> post = HttpRequest.post(s.url("/echo"), "body".getBytes(), Collections.singletonMap("X-Test", "1"));
            assertTrue(post.isSuccess());
            // The echo reply is "method header body", so "POST 1 body" confirms the method, the
            // X-Test value and the posted bytes together.
            assertEquals("POST 1 body", new String(post.getContent()));
        }
    }

    @Test
    public void nonOkStatusIsAFailedResponse() throws Exception {
        try (TestServer s = new TestServer().serve("/missing", 404, "no".getBytes())) {
            HttpResponse2<byte[]> r = HttpRequest.get(s.url("/missing"), null, HttpRequest.Compression.None);
            assertFalse(r.isSuccess());
            assertEquals(404, r.statusCode);
            // The status code can still be read on failure, but the 404's body "no" is not handed
            // out: getContent throws instead.
            assertThrows(IOException.class, r::getContent);
        }
    }
}
