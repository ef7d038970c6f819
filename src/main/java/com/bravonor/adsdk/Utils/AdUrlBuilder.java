/*
 * Builds every JSON request body as text. getBaseJson collects SDK, app, device and screen fields,
 * and with appends alternating key/value pairs to it, so each public builder is just a list of
 * keys. Screen size comes from globals set by ActivityUtils2.init, so a body built before that
 * call carries whatever those globals held. buildUrl works separately: it fills click and size
 * macros in notice URLs from recorded globals.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;
import android.os.Build;

import com.bravonor.adsdk.global.GlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request payloads of the library's server: the device/app base JSON plus the fields of each
 * request; "action" names the request kind.
 */
public class AdUrlBuilder {
    /**
     * Returns null if any step throws, for example when the package info lookup fails.
     */
    public static JSONObject getBaseJson(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("sdkVersion", KJSDKStatus.getSDKVersion());
            json.put("packageName", context.getPackageName());
            json.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("oaid", GlobalConstants.OAID);
            json.put("screenWidth", GlobalConstants.Width);
            json.put("screenHeight", GlobalConstants.Height);
            // Milliseconds at build time, so each body gets its own stamp.
            json.put("time", System.currentTimeMillis());
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pairs are read as a key at an even index and a value at the next index; the i + 1 bound
     * skips a trailing key without a value, so 5 items give two pairs. A later pair with the same
     * key overwrites the earlier value, base keys such as os included. A null value removes the
     * key, as org.json put does. A non-String key throws ClassCastException.
     */
    static String with(Context context, Object... keyValues) {
        JSONObject json = getBaseJson(context);
        if (json == null) {
            // Returns an empty string when the base JSON could not be built, so callers always
            // receive a non-null string.
            return "";
        }
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Ad request of the own server (splash, banner, inScreen, xxl) or the "userApp" list upload. */
    public static String build(Context context, String action, String value) {
        // The value goes under "data" for the userApp upload and under "adZoneId" for every other
        // action.
        return with(context, "action", action, "userApp".equals(action) ? "data" : "adZoneId", value);
    }

    public static String buildSwitchParams(Context context, String action, String adZoneId, String adForm) {
        return with(context, "action", action, "adZoneId", adZoneId, "adForm", adForm);
    }

    public static String buildEventParams(Context context, String action, String adZoneId, int adCount, String uuid, String platform,
                                          String originId, String codeId, String codeZoneId, String extra) {
        // The network name is sent under adType, and adCount is sent as a JSON number.
        return with(context, "action", action, "adZoneId", adZoneId, "adCount", adCount, "uuid", uuid, "adType", platform,
                "originId", originId, "codeId", codeId, "codeZoneId", codeZoneId, "extra", extra);
    }

    public static String buildBidEventParams(Context context, String action, String adZoneId, int adCount, String uuid, String platform,
                                             String originId, String codeId, String codeZoneId, String extra, int price, String adPrice) {
        // Same as the event body, plus price as a number and adPrice as a string.
        return with(context, "action", action, "adZoneId", adZoneId, "adCount", adCount, "uuid", uuid, "adType", platform,
                "originId", originId, "codeId", codeId, "codeZoneId", codeZoneId, "extra", extra, "price", price, "adPrice", adPrice);
    }

    public static String buildExceptionParams(Context context, String action, String adZoneId, String platform, String msg,
                                              String codeId, String codeZoneId, String uuid, int adCount) {
        // Exception body: the network goes under excpType and the ad count under excpIndex.
        return with(context, "action", action, "adZoneId", adZoneId, "excpType", platform, "excpMsg", msg,
                "codeId", codeId, "codeZoneId", codeZoneId, "uuid", uuid, "excpIndex", adCount);
    }

    public static String buildBidExceptionParams(Context context, String action, String adZoneId, String platform, String msg,
                                                 String codeId, String codeZoneId, String uuid, int adCount, int price, String adPrice) {
        return with(context, "action", action, "adZoneId", adZoneId, "excpType", platform, "excpMsg", msg,
                "codeId", codeId, "codeZoneId", codeZoneId, "uuid", uuid, "excpIndex", adCount, "price", price, "adPrice", adPrice);
    }

    /** Request of the own "api" ad (tag 13). */
    public static String buildApiUrl(Context context, String action, String adZoneId, String unionZoneId) {
        return with(context, "action", action, "adZoneId", adZoneId, "unionZoneId", unionZoneId);
    }

    public static String buildRequestParams(Context context, String action, String adZoneId, String unionZoneId) {
        // Same body as buildApiUrl.
        return buildApiUrl(context, action, adZoneId, unionZoneId);
    }

    /** Fills the click/size/time macros of a notice URL from the recorded touch and ad size. */
    public static String buildUrl(String url) {
        // Each macro is replaced everywhere it appears; with KJ_API_WIDTH 640, "w=__WIDTH__"
        // becomes "w=640". __TS__ falls back to the current time when no timestamp was recorded,
        // while the other macros take the recorded strings as they are.
        return url.replace("__WIDTH__", GlobalConstants.KJ_API_WIDTH + "").replace("__HEIGHT__", GlobalConstants.KJ_API_HEIGHT + "")
                .replace("__DOWN_X__", GlobalConstants.JH_DX).replace("__DOWN_Y__", GlobalConstants.JH_DY)
                .replace("__UP_X__", GlobalConstants.JH_UX).replace("__UP_Y__", GlobalConstants.JH_UY)
                .replace("__DOWN_TS__", GlobalConstants.JH_DTS).replace("__UP_TS__", GlobalConstants.JH_UTS)
                .replace("__TS__", GlobalConstants.JH_TS.isEmpty() ? System.currentTimeMillis() + "" : GlobalConstants.JH_TS);
    }

    public static String formatClickUrl(String url) {
        // Same as buildUrl.
        return buildUrl(url);
    }

    public static boolean hasGlideOkHttp() {
        // True only when Glide's OkHttp integration class can be found at runtime.
        return ClassUtils.hasClass("com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader");
    }
}
