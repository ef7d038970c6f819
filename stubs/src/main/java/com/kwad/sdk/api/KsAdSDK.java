// Stand-in for the Kuaishou (KS) SDK's KsAdSDK: hands out the load manager, no network.
package com.kwad.sdk.api;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    /**
     * Always "1.0" here; the SDK reports its own version string.
     */
    public static String getSDKVersion() {
        return "1.0";
    }
}
