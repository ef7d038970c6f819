// Stand-in for jaeger StatusBarUtil (not served on Maven Central): makes the status bar transparent (content drawn
// under it) and switches its icons between dark and light.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /** tag key marking a view already pushed below the status bar */
    private static final int TAG_KEY_OFFSET = -123;

    public static void setTransparent(Activity activity) {
        // Below API 21 nothing happens here, while the library works from API 19; nor is
        // fitsSystemWindows set on the content root, as the library sets it.
        if (Build.VERSION.SDK_INT < 21) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** transparent status bar over a top image; the view given (may be null) is pushed below the bar */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTransparent(activity);
        if (needOffsetView != null && needOffsetView.getTag(TAG_KEY_OFFSET) == null) {
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
            needOffsetView.setTag(TAG_KEY_OFFSET, Boolean.TRUE);
            // The offset is added to the top padding, where the library adds it to the top margin.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + height,
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        setTransparentForImageView(activity, needOffsetView);
    }

    /** dark icons on a light bar */
    public static void setLightMode(Activity activity) {
        setIconsDark(activity, true);
    }

    /** light icons on a dark bar */
    public static void setDarkMode(Activity activity) {
        setIconsDark(activity, false);
    }

    private static void setIconsDark(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < 23) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
