/*
 * Sends the SDK's requests through ApiHttpClient, and each request carries an int tag that is
 * passed along with the callback. One GET builds a sorted parameter query and sends it encoded as
 * a single p parameter. The numbered post methods wrap a prepared string in one "params" field for
 * the "api/" path. The batch methods loop over URLs or paths and issue one request per entry, all
 * with the same callback. Two of the methods also write into GlobalConstants fields as a side
 * effect.
 */
package com.bravonor.adsdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.ActivityUtils2;
import com.bravonor.adsdk.api.Interface.ReqCallBack;
import com.bravonor.adsdk.api.util.ApiHttpClient;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.encode.Signer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * SDK 的网络请求入口
 */
public class HttpRequests {
    public static void requestJhGet(String apiPath, String action, Context context,
                                    ReqCallBack<String> callBack) {
        // SortedMap keeps its keys in sorted order, so the api path key added next takes its
        // sorted place, not the last one.
        SortedMap<String, String> maps = ActivityUtils2.getSortedParams(context.getApplicationContext());
        maps.put(AdErrorMessages.KEY_API_PATH, apiPath);
        String query = Signer.joinParams(maps);
        // The unencoded query URL is kept in a global before encoding; only the encoded form is
        // sent.
        GlobalConstants.JH_REQUEST_URL = GlobalConstants.HOSTNAME_JH + "?" + query;
        String encoded = Signer.encode(query);
        // The whole query becomes the single value of p, for example host + "?p=" + the encoded
        // query.
        String unde_url = GlobalConstants.HOSTNAME_JH + "?p=" + encoded;
        ApiHttpClient.get(context.getApplicationContext(), 7, unde_url, action, callBack);
    }

    /**
     * Each postApiN is the same wrapper: paramsStr goes into the only form field, "params", and N
     * is the tag passed to ApiHttpClient.post. Only the tag differs between them.
     */
    public static void postApi6(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 6, "api/", postmaps, callBack);
    }

    public static void postApi10(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 10, "api/", postmaps, callBack);
    }

    public static void postApi13(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 13, "api/", postmaps, callBack);
    }

    public static void postApi11(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 11, "api/", postmaps, callBack);
    }

    public static void postApi0(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 0, "api/", postmaps, callBack);
    }

    public static void postApi3(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 3, "api/", postmaps, callBack);
    }

    public static void postApi2(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 2, "api/", postmaps, callBack);
    }

    public static void postApi4(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 4, "api/", postmaps, callBack);
    }

    public static void postApi9(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 9, "api/", postmaps, callBack);
    }

    public static void postApi5(Context context, String paramsStr, ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 5, "api/", postmaps, callBack);
    }

    public static void requestTimestamped(Context context, String[] apiPaths, String action,
                                          ReqCallBack<String> callBack) {
        // One timestamp is taken and stored as text in JH_TS before any URL is built, so the whole
        // batch sees a single value.
        long time = System.currentTimeMillis();
        GlobalConstants.JH_TS = time + "";
        String visitTrendUrl = "";
        // Every path in apiPaths is requested, each with its macros filled.
        for (int i = 0; i < apiPaths.length; i++) {
            visitTrendUrl = ActivityUtils2.buildRequestUrl(context.getApplicationContext(), apiPaths[i]);
            // Each path triggers its own GET with tag 8, and the same action and callBack go to
            // every one of them. A null apiPaths array throws before any request is made.
            ApiHttpClient.get(context.getApplicationContext(), 8, visitTrendUrl, action, callBack);
        }
    }

    public static void postPengTaiList(Context context, List<String> committed,
                                       ReqCallBack<String> callBack) {
        for (int i = 0; i < committed.size(); i++) {
            // TextUtils.isEmpty is true for both null and "", so such entries are skipped and send
            // no request.
            if (TextUtils.isEmpty(committed.get(i))) {
                continue;
            }
            // Tag 12 is used for every item in the list.
            ApiHttpClient.postPengTai(context.getApplicationContext(), 12, committed.get(i),
                    callBack);
        }
    }

    public static void sendBravonorBatch(Context context, String[] urls, int tag, String requestMethod,
                                       ReqCallBack<String> callBack) {
        // Example: urls {"", "a", "b"} with "GET" gives two getBravonorApi calls, one for "a" and
        // one for "b".
        for (int i = 0; i < urls.length; i++) {
            if (TextUtils.isEmpty(urls[i])) {
                continue;
            }
            // The match is exact and case-sensitive, so any other value, such as "post", takes the
            // GET branch. A null requestMethod throws, but only once a non-empty URL is reached.
            if (requestMethod.equals("POST")) {
                ApiHttpClient.postBravonorApi(context.getApplicationContext(), tag, urls[i], callBack);
            } else {
                ApiHttpClient.getBravonorApi(context.getApplicationContext(), tag, urls[i], callBack);
            }
        }
    }

    /**
     * This is the same wrapper as the other postApiN methods, with tag 1.
     */
    public static void postApi1(Context context, String paramsStr,
                                ReqCallBack<String> callBack) {
        Map<String, String> postmaps = new HashMap<String, String>();
        postmaps.put("params", paramsStr);
        ApiHttpClient.post(context.getApplicationContext(), 1, "api/", postmaps, callBack);
    }
}
