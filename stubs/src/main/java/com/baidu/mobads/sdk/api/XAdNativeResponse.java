// Stand-in for the Baidu Mobads SDK's XAdNativeResponse: the feed ad a FeedNativeView renders.
package com.baidu.mobads.sdk.api;

public class XAdNativeResponse extends NativeResponse {
    XAdNativeResponse() {
    }
}
