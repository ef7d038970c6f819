/*
 * Fetches a URL through the default HttpClient and returns its body as a Result paired with the
 * boolean from DnsCache.isResolvable for the responding host. fetchResponse is the one network
 * path, used by both fetchJson and isReachable, and it turns a non-success status or an
 * IOException into NetworkException. fetchJson then runs the bytes through decodeBody, which
 * applies 3DES packet decryption when asked and rejects an empty body, and parses the text as a
 * JSON object while carrying the flag through unchanged. isReachable reports any failure and turns
 * it into false.
 */
package com.obrilor.toolkits.android.tksdk.common;

import android.content.Context;

import com.obrilor.toolkits.android.tksdk.common.crypto.CryptoUtil;
import com.obrilor.toolkits.android.tksdk.common.exception.CryptoException;
import com.obrilor.toolkits.android.tksdk.common.exception.NetworkException;
import com.obrilor.toolkits.android.tksdk.common.log.ErrorReporter;
import com.obrilor.toolkits.android.tksdk.http.DnsCache;
import com.obrilor.toolkits.android.tksdk.http.NetworkUtils;
import com.obrilor.toolkits.android.tksdk.core.http.client.HttpClient;
import com.obrilor.toolkits.android.tksdk.core.http.client.HttpResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFetcher {
    /**
     * Immutable pair of a body and the host flag; the constructor is private, so only the fetch
     * methods create instances.
     */
    public static class Result<TYPE> {
        public final TYPE body;
        public final boolean trusted;

        private Result(TYPE body, boolean trusted) {
            this.body = body;
            this.trusted = trusted;
        }
    }
    /**
     * Runs decryption only when encrypted is set, then makes an empty result an error, so callers
     * of fetchJson never parse zero bytes.
     */
    private static byte[] decodeBody(byte[] rawBody, boolean encrypted, String url)
            throws NetworkException, CryptoException {
        byte[] body = rawBody;
        // Decryption is skipped for an empty body, so the check below covers both an empty
        // response and a decrypt that yields nothing, e.g. a 36-byte packet with a header and no
        // body.
        if (body.length > 0 && encrypted) {
            body = CryptoUtil.decrypt3Des(rawBody);
        }
        if (body.length == 0)
            throw new NetworkException(NetworkException.ErrorType.ResponseBodyEmpty
                    , "response body is empty", url);
        return body;
    }

    public static Result<JSONObject> fetchJson(String url, boolean encrypted)
            throws NetworkException, JSONException, CryptoException {
        Result<byte[]> result = fetchResponse(url);
        byte[] body = decodeBody(result.body, encrypted, url);
        // new String(body) decodes with the default charset of the runtime.
        String response = new String(body);
        return new Result<>(new JSONObject(response), result.trusted);
    }

    public static boolean isReachable(String url) {
        try {
            // Only success matters here; the body is discarded.
            fetchResponse(url);
            return true;
        } catch (Exception e) {
            // Every exception, runtime ones included, is reported before returning false.
            ErrorReporter.report(e);
            return false;
        }
    }

    private static Result<byte[]> fetchResponse(String url) throws NetworkException {
        try {
            HttpResponse response = HttpClient.getDefault().execute(url);
            if (response.isSuccessful()) {
                // The host comes from the response's URI rather than from the url argument.
                String host = response.uri.getHost();
                DnsCache cache = DnsCache.getInstance();
                return new Result<>(response.body, cache.isResolvable(host));
            } else {
                // The status code goes in twice, e.g. a 404 gives the message "response code: 404"
                // and the separate argument "404".
                throw new NetworkException(NetworkException.ErrorType.ResponseCodeError
                        , String.format("response code: %d", response.statusCode)
                        , url, String.valueOf(response.statusCode));
            }
        } catch (IOException e) {
            // Of the IOException only its message is kept, so callers of this path see nothing but
            // NetworkException.
            throw new NetworkException(NetworkException.ErrorType.NetworkIOFailed
                    , e.getMessage(), url);
        }
    }

    public static boolean isVersionSupported(Context ctx) {
        // Passes fixed arguments straight to NetworkUtils.isConnectedTo and adds no logic of its
        // own.
        return NetworkUtils.isConnectedTo(ctx, 1, 9);
    }
}
