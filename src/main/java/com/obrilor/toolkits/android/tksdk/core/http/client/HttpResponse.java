/*
 * A snapshot of a finished request: the URI, status and body are read once in the constructor, and
 * only isSuccessful still consults the wrapped response.
 */
package com.obrilor.toolkits.android.tksdk.core.http.client;

import java.io.IOException;
import java.net.URI;

import com.obrilor.toolkits.android.tksdk.http.HttpResponse2;

/**
 * A finished byte response of HttpRequest, as JsonFetcher reads it.
 */
public final class HttpResponse {
    public final URI uri;
    public final int statusCode;
    public final byte[] body;
    private final HttpResponse2<byte[]> response;

    HttpResponse(HttpResponse2<byte[]> response) throws IOException {
        this.response = response;
        uri = URI.create(response.url);
        statusCode = response.statusCode;
        // Failed responses get an empty body and their content is never read, so callers can test
        // body.length without a null check.
        body = response.isSuccess() ? response.getContent() : new byte[0];
    }

    public boolean isSuccessful() {
        return response.isSuccess();
    }
}
