/*
 * Thin asynchronous OkHttp wrapper. Each public method builds a Request and passes it to enqueue.
 * enqueue sorts each outcome into success or failure, and deliver hands it to the ReqCallBack on
 * the main thread along with the request's tag.
 */
package com.bravonor.adsdk.api.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.global.GlobalConstants;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP of the ad library; replies and failures are handed to the callback (may be
 * null) on the main thread with the request's tag.
 */
public class ApiHttpClient {
    /**
     * One shared client, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(Context context, int tag, String url, String action, ReqCallBack<String> callBack) {
        // A null action is sent as an empty header value, because OkHttp rejects null header
        // values.
        enqueue(new Request.Builder().url(url).header("action", action == null ? "" : action).build(), tag, callBack);
    }

    public static void post(Context context, int tag, String path, Map<String, String> params, ReqCallBack<String> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are posted as empty strings. The map itself must not be null.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // path is appended to GlobalConstants.HOSTNAME exactly as given, so it must supply any
        // separating slash.
        enqueue(new Request.Builder().url(GlobalConstants.HOSTNAME + path).post(body.build()).build(), tag, callBack);
    }

    public static void postPengTai(Context context, int tag, String url, ReqCallBack callBack) {
        postBravonorApi(context, tag, url, callBack);
    }

    public static void postBravonorApi(Context context, int tag, String url, ReqCallBack callBack) {
        // A POST with an empty body and no content type, because OkHttp requires a body for POST.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build(), tag, callBack);
    }

    public static void getBravonorApi(Context context, int tag, String url, ReqCallBack callBack) {
        enqueue(new Request.Builder().url(url).build(), tag, callBack);
    }

    private static void enqueue(Request request, final int tag, final ReqCallBack callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // IOException messages can be null, and String.valueOf then turns them into
                // "null".
                deliver(callBack, tag, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads the whole body into memory and can only be called once per
                    // response.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    deliver(callBack, tag, false, String.valueOf(e.getMessage()));
                    return;
                }
                // Non-2xx replies become failures of the form "code:message". Example: 404 gives
                // "404:Not Found".
                deliver(callBack, tag, response.isSuccessful(), response.isSuccessful() ? body : response.code() + ":" + response.message());
                response.close();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final ReqCallBack callBack, final int tag, final boolean ok, final String result) {
        // With a null callback, outcomes are dropped and nothing is posted.
        if (callBack == null) {
            return;
        }
        // OkHttp calls back on its own worker threads. Posting to the main looper lets callbacks
        // touch views.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.onReqSuccess(tag, result);
                } else {
                    callBack.onReqFailed(tag, result);
                }
            }
        });
    }
}
