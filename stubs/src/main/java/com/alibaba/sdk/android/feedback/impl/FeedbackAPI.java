// Stand-in for Alibaba feedback (not served): no feedback service, so no feedback page opens and nothing is ever unread.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

public class FeedbackAPI {
    private static JSONObject appExtInfo;

    public static void init(Application app, String appKey, String appSecret) {
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void openFeedbackActivity() {
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        // The count is always zero and is given at once; the real API asks its server.
        callback.onSuccess(0);
    }
}
