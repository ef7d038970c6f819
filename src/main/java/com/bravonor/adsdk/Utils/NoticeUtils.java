/*
 * Fires tracking URLs through HttpRequests.sendBravonorBatch and ignores the result.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;

import com.bravonor.adsdk.http.HttpRequests;

/** Sends third-party notice (tracking) URLs; the reply is not used. */
public class NoticeUtils {
    public static void send(Context context, String[] urls, int tag, String method) {
        if (urls != null) {
            // A null array sends nothing. A null method is passed as "", and the null callback
            // means replies and failures are dropped.
            HttpRequests.sendBravonorBatch(context, urls, tag, method == null ? "" : method, null);
        }
    }
}
