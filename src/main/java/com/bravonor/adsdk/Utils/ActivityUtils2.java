/*
 * Static helpers that cache the screen size into GlobalConstants and build request parameters: a
 * sorted map of device and aggregator fields, and JSON bodies for relayed and bid requests,
 * delegated to AdUrlBuilder.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bravonor.adsdk.global.GlobalConstants;

import java.util.SortedMap;
import java.util.TreeMap;

/** Parameters of the JH ("cue") aggregator and the relayed/bid requests of the own server. */
public class ActivityUtils2 {
    /**
     * Must run before any request body is built, since AdUrlBuilder reads the cached Width and
     * Height; KjSplashAd.requestSwitch calls it first.
     */
    public static void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        GlobalConstants.Width = dm.widthPixels;
        GlobalConstants.Height = dm.heightPixels;
    }

    public static SortedMap<String, String> getSortedParams(Context context) {
        // A TreeMap keeps the keys sorted, so iteration gives appId, brand, model, oaid, os,
        // osVersion, packageName, sh, sw, ts.
        SortedMap<String, String> map = new TreeMap<>();
        map.put("appId", GlobalConstants.JH_APPID);
        map.put("packageName", context.getPackageName());
        map.put("os", "android");
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("oaid", GlobalConstants.OAID);
        map.put("sw", GlobalConstants.JH_SW);
        map.put("sh", GlobalConstants.JH_SH);
        // The timestamp is taken on each call, so two maps built at different moments differ here.
        map.put("ts", System.currentTimeMillis() + "");
        return map;
    }

    public static String buildRequestUrl(Context context, String url) {
        // Only fills the URL's macros through AdUrlBuilder.buildUrl.
        return AdUrlBuilder.buildUrl(url);
    }

    public static String buildParams(Context context, String action, String appId, String unionZoneId, String url, String body) {
        // Body of a relayed request: action, unionAppId, unionZoneId, url and data, added on top
        // of the base JSON.
        return AdUrlBuilder.with(context, "action", action, "unionAppId", appId, "unionZoneId", unionZoneId, "url", url, "data", body);
    }

    public static String buildRequestData(Context context, String extra, String adZoneId, String unionAppId, String unionZoneId) {
        // Bid request body: action is always "bidAd", sent with the extra string, the zone id and
        // the union ids.
        return AdUrlBuilder.with(context, "action", "bidAd", "extra", extra, "adZoneId", adZoneId, "unionAppId", unionAppId, "unionZoneId", unionZoneId);
    }
}
