// Stand-in for the Kuaishou (KS) SDK's KsVideoPlayConfig: playback options of a full-screen ad (the local ad has no video).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        /**
         * Ignored here; the SDK keeps it for the player's orientation.
         */
        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
