/*
 * A shared, stateless HTTP client: execute runs a blocking GET with a null second argument and
 * Compression.None, then wraps the byte response.
 */
package com.obrilor.toolkits.android.tksdk.core.http.client;

import java.io.IOException;

import com.obrilor.toolkits.android.tksdk.http.HttpRequest;

public final class HttpClient {
    /**
     * One instance serves every caller because the client keeps no fields.
     */
    private static final HttpClient DEFAULT = new HttpClient();

    public static HttpClient getDefault() {
        return DEFAULT;
    }

    /**
     * Plain GET through HttpRequest.
     */
    public HttpResponse execute(String url) throws IOException {
        return new HttpResponse(HttpRequest.get(url, null, HttpRequest.Compression.None));
    }
}
