/*
 * Immutable result of one HTTP request, holding the URL, the status code, an error body and a
 * typed payload. ofObject builds a success that carries the payload. ofBytes builds a failure that
 * carries raw bytes and no payload.
 */
package com.obrilor.toolkits.android.tksdk.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class HttpResponse2<TYPE> {

    public final String url;
    public final int statusCode;
    private final byte[] body;
    private final TYPE payload;

    private HttpResponse2(String url, int statusCode, byte[] body, TYPE payload) {
        this.url = url;
        this.statusCode = statusCode;
        this.body = body == null ? new byte[0] : body;
        this.payload = payload;
    }

    public boolean isSuccess() {
        // Needs both status 200 and a payload, so a response built by ofBytes is never a success.
        return statusCode == HttpURLConnection.HTTP_OK && payload != null;
    }

    public TYPE getContent() throws IOException {
        if (!isSuccess()) {
            throw new IOException(String.format("request failed: %d", statusCode));
        }

        return payload;
    }

    /**
     * Keeps the URL, status and error body but drops the payload, so the result always reports
     * failure.
     */
    public <OTHER_TYPE> HttpResponse2<OTHER_TYPE> retype() {
        return ofBytes(url, statusCode, body);
    }

    public static <T> HttpResponse2<T> ofBytes(String url, int statusCode, byte[] body) {
        return new HttpResponse2<>(url, statusCode, body, null);
    }

    public static <T> HttpResponse2<T> ofObject(String url, int statusCode, T payload) {
        return new HttpResponse2<>(url, statusCode, null, payload);
    }
}
