/*
 * Static entry points for HTTP calls built on HttpConnection. request returns the open response
 * stream for the caller to consume. get and post go through requestBytes, which reads a successful
 * body fully into memory and closes the stream. Failed responses keep the status code and error
 * body but carry no content.
 */
package com.obrilor.toolkits.android.tksdk.http;

import com.obrilor.toolkits.android.tksdk.stream.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * HTTP 请求
 */
public final class HttpRequest {

    public enum HttpMethod {
        /**
         * 请求方式
         */
        GET, POST
    }


    public enum Compression {
        None, GZIP
    }

    public static HttpResponse2<byte[]> post(String url, byte[] body, Map<String, String> headers) throws IOException {
        return requestBytes(url, HttpMethod.POST, body, headers, Compression.None);
    }

    public static HttpResponse2<byte[]> get(String url, Map<String, String> headers, Compression compression) throws IOException {
        return requestBytes(url, HttpMethod.GET, null, headers, compression);
    }

    public static HttpResponse2<InputStream> request(String url, HttpMethod method, byte[] body, Map<String, String> headers, Compression compression) throws IOException {
        HttpConnection connection = new HttpConnection(url);
        // The order matters, because each step needs the connection opened by connect.
        connection.connect().setMethod(method).setHeaders(headers).writeBody(body);
        return connection.readResponse(compression);
    }

    private static HttpResponse2<byte[]> requestBytes(String url, HttpMethod method, byte[] body, Map<String, String> headers, Compression compression) throws IOException {
        final HttpResponse2<InputStream> response = request(url, method, body, headers, compression);
        if (!response.isSuccess()) {
            // Changes only the type parameter; a failed response has no payload stream to read.
            return response.retype();
        }

        // Closing the stream after reading lets the connection be released.
        final byte[] contents = StreamUtils.readBytesAndClose(response.getContent());
        return HttpResponse2.ofObject(url, response.statusCode, contents);
    }
}
