/*
 * Static fields shared by the whole library and read or written directly. The server base paths
 * are computed once at class load; everything else starts at a default (false, 0 or empty string)
 * until set.
 */
package com.bravonor.adsdk.global;

/**
 * Shared state of the ad library: server addresses, screen size, split load/show switch and the
 * JH ("cue") click-macro values written by the dispatcher and loaders.
 */
public class GlobalConstants {
    public static final String HOSTNAME = "https://adapi.bravonor.example/";
    /**
     * Computed once at class load as HOSTNAME plus "jh/".
     */
    public static String HOSTNAME_JH = HOSTNAME + "jh/";
    public static boolean IS_LOADSHOW_SPLIT = false;
    public static int Width, Height, LEFT_AND_RIGHT_SPASE_DP, KJ_API_WIDTH, KJ_API_HEIGHT;
    public static final int TIME_SECOND_VALUE = 300;
    /**
     * Starts equal to TIME_SECOND_VALUE; the constant keeps the starting value while this field
     * may be changed.
     */
    public static int TIME_SECOND = TIME_SECOND_VALUE;
    public static String OAID = "";
    /**
     * Empty strings rather than null, so they can be joined into a request without producing the
     * text "null".
     */
    public static String JH_REQUEST_URL = "", JH_TS = "", JH_APPID = "", JH_SW = "", JH_SH = "", JH_VD = "", JH_RW = "", JH_RH = "",
            JH_INSTALL_PACKAGENAME = "", JH_STS = "", JH_DTS = "", JH_ETS = "", JH_UTS = "", JH_DX = "", JH_DY = "", JH_ADX = "", JH_ADY = "",
            JH_UX = "", JH_UY = "", JH_AUX = "", JH_AUY = "", JH_SDX = "", JH_SDY = "", JH_SUX = "", JH_SUY = "";
}
