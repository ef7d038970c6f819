/*
 * Converts dp to pixels and reads the screen size in pixels.
 */
package com.talratix.bus.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px and screen size.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        // Uses the system's display metrics, not a context's; adding 0.5 rounds a positive value
        // to the nearest pixel, for example 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        // Width and height are read for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
