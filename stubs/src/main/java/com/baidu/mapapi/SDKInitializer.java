// Stand-in for the Baidu map SDK (not served): nothing to load; keeps the user's privacy consent.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreed;

    /**
     * Nothing is loaded here, unlike the Baidu SDK's native setup.
     */
    public static void initialize(Context ctx) {
    }

    public static void setAgreePrivacy(Context ctx, boolean agree) {
        agreed = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreed;
    }
}
