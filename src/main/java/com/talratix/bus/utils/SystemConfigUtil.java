/*
 * Reads the system settings from the "system_config" preferences on every call; nothing is cached
 * in memory. saveSystemParams replaces the whole file. A missing key reads as "", so the switches
 * read false, the numbers fall back to their defaults and the objects come back null.
 */
package com.talratix.bus.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talratix.bus.newentity.ScanButtonConfig;
import com.talratix.bus.newentity.SplashConfig;
import com.talratix.bus.newentity.SystemParam;
import com.talratix.bus.newentity.UnionPayConfig;

import java.util.List;

/**
 * Remote system settings (getSysConfig), kept as key/value text in the "system_config"
 * SharedPreferences file. Keys: ad_source_&lt;column&gt; ("platform"/"own"), splash_config,
 * unionpay_config, scan_button (JSON objects), main_pop_intervel, station_banner_intervel
 * (seconds), station_banner_onoff, show_ac ("1" = on), ac_cars (comma-separated bus numbers).
 */
public class SystemConfigUtil {

    private static SPUtils sp() {
        return SPUtils.getInstance("system_config");
    }

    /** Replaces the stored settings with the given ones. */
    public static void saveSystemParams(List<SystemParam> params) {
        if (params == null) {
            return;
        }
        // Clearing first makes sure keys missing from the new list do not survive; a null list
        // keeps the old settings, but an empty list erases them all.
        sp().clear(true);
        for (SystemParam param : params) {
            // Entries without a key or a value are skipped.
            if (param != null && !TextUtils.isEmpty(param.getKey()) && param.getValue() != null) {
                sp().put(param.getKey(), param.getValue(), true);
            }
        }
    }

    private static String get(String key) {
        return sp().getString(key, "");
    }

    private static long getLong(String key, long def) {
        try {
            // Surrounding blanks are trimmed, so " 30 " reads as 30; "" or non-numeric text gives
            // the default.
            return Long.parseLong(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> T getObject(String key, Class<T> type) {
        String json = get(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Ad source of an ad column (1 splash, 5 home banner, 10 shop banner): "platform", "own" or "". */
    public static String getAdSourceType(int column) {
        return get("ad_source_" + column);
    }

    public static SplashConfig getSplashConfig() {
        return getObject("splash_config", SplashConfig.class);
    }

    public static UnionPayConfig getUnionPayConfig() {
        return getObject("unionpay_config", UnionPayConfig.class);
    }

    public static ScanButtonConfig getScanButtonConfig() {
        return getObject("scan_button", ScanButtonConfig.class);
    }

    /** Least time between two home pop-up ads, in seconds. */
    public static long getMainPopIntervel() {
        return getLong("main_pop_intervel", 0);
    }

    public static boolean getStationBannerOnOff() {
        // Only the exact text "1" turns the switch on.
        return "1".equals(get("station_banner_onoff"));
    }

    /** Least time between two platform banners on the line screen, in seconds. */
    public static long getStationBannerIntervel() {
        return getLong("station_banner_intervel", 0);
    }

    public static boolean getShowAC() {
        return "1".equals(get("show_ac"));
    }

    /** Bus numbers with air conditioning; empty when none are set. */
    public static String[] getAcCars() {
        String cars = get("ac_cars").trim();
        // The split also drops blanks around the commas: " 101 , 102" gives ["101", "102"]. An
        // empty setting gives an empty array rather than [""].
        return cars.length() == 0 ? new String[0] : cars.split("\\s*,\\s*");
    }
}
