/*
 * Conversions between dp and pixels, and screen size, all read from the resources' current
 * DisplayMetrics.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 10 dp
        // at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // Example: 1080 px wide at density 2.75 gives about 392.7 dp. The fraction is kept because
        // the result is a float.
        return getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
    }
}
