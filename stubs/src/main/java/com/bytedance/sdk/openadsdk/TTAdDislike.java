// Stand-in for the ByteDance (CSJ) SDK's TTAdDislike: the callback of an ad's close ("dislike") choice, no network.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();
        void onSelected(int position, String value, boolean enforce);
        void onCancel();
    }
}
