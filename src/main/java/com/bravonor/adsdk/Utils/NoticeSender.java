/*
 * Thin entry point that forwards notice URLs unchanged to NoticeUtils.send.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;

public class NoticeSender {
    public static void sendNotice(Context context, String[] urls, int tag, String method) {
        NoticeUtils.send(context, urls, tag, method);
    }
}
