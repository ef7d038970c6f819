// Stand-in for the JD ad SDK's JadPlacementParams: the request of one ad position, no network.
package com.jd.ad.sdk.work;

public class JadPlacementParams {
    public float width, height;
    public boolean closeHide;
    public int skipTime = 5;

    public static class Builder {
        private final JadPlacementParams params = new JadPlacementParams();

        /**
         * The id is dropped in this stub, unlike the JD SDK's builder, which keeps it for the
         * request.
         */
        public Builder setPlacementId(String id) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        /** As the caller measures it (px). */
        public Builder setSize(float width, float height) {
            params.width = width;
            params.height = height;
            return this;
        }

        /** Hides the ad's own close button. */
        public Builder setCloseHide(boolean hide) {
            params.closeHide = hide;
            return this;
        }

        /** A local ad is always there in time. */
        public Builder setTolerateTime(float seconds) {
            return this;
        }

        public Builder setSkipTime(int seconds) {
            params.skipTime = seconds;
            return this;
        }

        public JadPlacementParams build() {
            return params;
        }
    }
}
