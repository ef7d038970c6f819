// Stand-in for the Baidu Mobads SDK's BaiduNativeManager: loads one local feed ad on the main looper, no network.
package com.baidu.mobads.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    public interface FeedAdListener {
        void onNativeFail(int code, String msg);
        void onNativeLoad(List<NativeResponse> ads);
        void onNoAd(int code, String msg);
        void onLpClosed();
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
    }

    public BaiduNativeManager(Context context, String adPlaceId, boolean isCacheVideo) {
    }

    public BaiduNativeManager(Context context, String adPlaceId, boolean isCacheVideo, int timeoutMs) {
    }

    /** The local ads have no video to cache. */
    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        // This always returns one ad and never calls onNativeFail or onNoAd, unlike the SDK, which
        // may fail or find no ad.
        LocalAd.post(() -> listener.onNativeLoad(Collections.<NativeResponse>singletonList(new XAdNativeResponse())));
    }
}
