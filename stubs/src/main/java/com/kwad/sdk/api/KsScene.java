// Stand-in for the Kuaishou (KS) SDK's KsScene: the request of one ad position, no network.
package com.kwad.sdk.api;

public class KsScene {
    int adNum = 1;
    int width, height;

    public static class Builder {
        private final KsScene scene = new KsScene();

        /**
         * The posId is dropped here; the SDK's scene keeps it.
         */
        public Builder(long posId) {
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        /** In px; 0 leaves it to the ad. */
        public Builder width(int width) {
            scene.width = width;
            return this;
        }

        public Builder height(int height) {
            scene.height = height;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
