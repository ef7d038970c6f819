// Stand-in for the Baidu Mobads SDK's RequestParameters: options of one ad request (the local ads need none).
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        public Builder addExtra(String key, String value) {
            // These options are ignored here, while the SDK sends them with its request.
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
