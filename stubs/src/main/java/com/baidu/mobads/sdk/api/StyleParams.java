// Stand-in for the Baidu Mobads SDK's StyleParams: the look of a FeedNativeView.
package com.baidu.mobads.sdk.api;

public class StyleParams {
    public boolean useDislike = true;

    public static class Builder {
        public Builder setShowDialogFrame(boolean show) {
            return this;
        }

        public StyleParams build() {
            return new StyleParams();
        }
    }
}
