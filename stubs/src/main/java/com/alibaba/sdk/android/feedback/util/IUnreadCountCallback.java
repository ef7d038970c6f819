// Stand-in for Alibaba feedback (not served): answer of the unread-reply count.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
