// Stand-in for the Kuaishou (KS) SDK's KsAdVideoPlayConfig: playback options of a feed ad (the local ad has no video).
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        /**
         * Ignored here; the SDK keeps it for the video's sound.
         */
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
