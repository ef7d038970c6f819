/*
 * Thin wrapper over HttpURLConnection for a single request, used as a call chain. connect opens
 * the connection, setMethod and setHeaders configure it, writeBody sends an optional body, and
 * readResponse reads the status and the body. Each later step throws an IOException if connect has
 * not been called, and a second connect also throws, so an instance serves one request. A 200
 * response yields the live input stream, unwrapped from gzip when asked; any other status yields
 * the error body as bytes.
 */
package com.obrilor.toolkits.android.tksdk.http;

import android.text.TextUtils;

import com.obrilor.toolkits.android.tksdk.stream.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

final class HttpConnection {

    private final String url;
    private HttpURLConnection connection = null;

    HttpConnection(String url) {
        this.url = url;
    }

    /**
     * openConnection does not contact the server; the exchange starts when the body is written or
     * the response code is read.
     */
    private HttpConnection openConnection() throws IOException {
        if (connection != null) {
            throw new IOException("already open");
        }

        URL myURL = new URL(url);
        HttpURLConnection httpURLConnection;
        httpURLConnection = (HttpURLConnection) myURL.openConnection();
        if (myURL.getProtocol().equalsIgnoreCase("https")) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
        }

        // Both connecting and reading time out after 30 seconds.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(30000);

        connection = httpURLConnection;

        return this;
    }

    HttpConnection connect() throws IOException {
        return openConnection();
    }

    HttpConnection setMethod(HttpRequest.HttpMethod method) throws IOException {
        if (connection == null) {
            throw new IOException("connection not open");
        }

        // Every method other than GET is sent as POST with input and output enabled, because
        // writing a body needs doOutput.
        if (method == HttpRequest.HttpMethod.GET) {
            connection.setRequestMethod("GET");
        } else {
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
        }


        // Disabling caches means each call reaches the server; redirects are followed.
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(30000);
        return this;
    }

    HttpConnection setHeaders(Map<String, String> headers) throws IOException {
        if (connection == null) {
            throw new IOException("connection not open");
        }

        if ((headers == null) || headers.isEmpty()) {
            return this;
        }

        for (String key : headers.keySet()) {
            // Empty header names are skipped; a null key would throw a NullPointerException here.
            if (key.isEmpty()) {
                continue;
            }
            connection.addRequestProperty(key, headers.get(key));
        }

        return this;
    }

    HttpConnection writeBody(byte[] body) throws IOException {
        if (connection == null) {
            throw new IOException("connection not open");
        }

        OutputStream output = null;
        try {
            // A null or empty body opens no output stream, so nothing is written here.
            if ((body != null) && (body.length != 0)){
                output = connection.getOutputStream();
                output.write(body);
                output.flush();
            }
        } finally {
            // Closing the output stream ends the request body before the response is read.
            StreamUtils.closeQuietly(output);
        }

        return this;
    }

    HttpResponse2<InputStream> readResponse(HttpRequest.Compression compression) throws IOException {
        HttpURLConnection _connection = connection;
        if (_connection == null) {
            throw new IOException("connection not open");
        }

        // getResponseCode sends the request if it has not been sent and blocks until the status
        // line arrives.
        final int statusCode = _connection.getResponseCode();
        if (statusCode != HttpURLConnection.HTTP_OK) {
            // Error statuses are returned, not thrown; the error stream is read fully and closed.
            return HttpResponse2.ofBytes(url, statusCode, readErrorBody(connection));
        }

        // The returned stream stays open, and the caller must read and close it.
        InputStream dataInputStream = connection.getInputStream();
        if (compression == HttpRequest.Compression.GZIP) {
            String encoding = connection.getContentEncoding();
            // Decompresses only when gzip was requested and the server labelled the response as
            // gzip-encoded.
            if ((!TextUtils.isEmpty(encoding)) && (encoding.equalsIgnoreCase("gzip"))) {
                dataInputStream = new GZIPInputStream(dataInputStream);
            }
        }

        return HttpResponse2.ofObject(url, statusCode, dataInputStream);
    }

    private static byte[] readErrorBody(HttpURLConnection connection) throws IOException {
        final InputStream errorStream = connection.getErrorStream();
        // getErrorStream returns null when there is no error body, so an empty array is used
        // instead.
        if (errorStream == null) return new byte[0];
        return StreamUtils.readBytesAndClose(errorStream);
    }
}
