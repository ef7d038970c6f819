/*
 * Records each network's union app id under its short source key and logs it. Only the CSJ set-up
 * checks anything: it reports through the callback whether TTAdSdk's ad manager exists. initTt
 * refers to TTAdSdk directly, so callers check for the CSJ classes first, as Banner does. The
 * other methods are alternate names for the same calls.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.util.Log;

import com.bravonor.adsdk.ad.AdLoadCallback;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Network SDK set-up: remembers the union app id per network; the CSJ ("tt") set-up reports
 * through AdLoadCallback whether its ad manager is available.
 */
public class AdUtils {
    /**
     * Keyed by source code, such as "tt"; a later init of the same network replaces the stored id.
     */
    public static final Map<String, String> APP_IDS = new HashMap<>();

    private static void init(String source, String appId) {
        APP_IDS.put(source, appId);
        // The app id is written to logcat under the tag AdSDK.
        Log.i("AdSDK", source + " init " + appId);
    }

    public static void initTt(Activity activity, String appId, AdLoadCallback callback) {
        init("tt", appId);
        // The id is recorded before this check, so it stays stored even when the callback reports
        // an error.
        if (TTAdSdk.getAdManager() != null) {
            callback.onSuccess();
        } else {
            // This -1 reaches Banner's failure report as the string "-1".
            callback.onError(-1, "TTAdManager IS NULL");
        }
    }

    public static void initCsjSdk(Activity activity, String appId, AdLoadCallback callback) {
        initTt(activity, appId, callback);
    }

    public static void initTx(Activity activity, String appId) {
        init("tx", appId);
    }

    public static void initGdtSdk(Activity activity, String appId) {
        initTx(activity, appId);
    }

    public static void initBd(Activity activity, String appId) {
        init("bd", appId);
    }

    public static void initBdSdk(Activity activity, String appId) {
        initBd(activity, appId);
    }

    public static void initKs(Activity activity, String appId) {
        init("ks", appId);
    }

    public static void initKsSdk(Activity activity, String appId) {
        initKs(activity, appId);
    }

    public static void initJd(Activity activity, String appId) {
        init("jd", appId);
    }

    public static void initIfly(Activity activity, String appId) {
        init("ifly", appId);
    }

    public static void initMb(Activity activity, String appId) {
        init("mb", appId);
    }
}
