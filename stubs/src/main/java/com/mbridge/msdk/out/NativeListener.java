// Stand-in for the Mintegral SDK's NativeListener: the callbacks of MBNativeHandler, no network.
package com.mbridge.msdk.out;

import java.util.List;

public class NativeListener {
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);
        void onAdLoadError(String msg);
        void onAdFramesLoaded(List<Frame> frames);
        void onLoggingImpression(int adSourceType);
        void onAdClick(Campaign campaign);
    }
}
