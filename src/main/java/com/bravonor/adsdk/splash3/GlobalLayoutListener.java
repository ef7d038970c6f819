/*
 * Waits for the shake badge's first completed layout. It then hands the badge's measured height,
 * with the configured tap width and height, to a new ClickAreaTouchListener on the touch layer.
 * The listener removes itself first, so this setup happens only once.
 */
package com.bravonor.adsdk.splash3;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NativeSplashAd splashAd;
    final RelativeLayout layout;
    final RelativeLayout touchArea;
    final int widthPx, heightPx;

    GlobalLayoutListener(NativeSplashAd splashAd, RelativeLayout layout, RelativeLayout touchArea, int widthPx, int heightPx) {
        this.splashAd = splashAd;
        this.layout = layout;
        this.touchArea = touchArea;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    @Override
    public void onGlobalLayout() {
        // 移除监听防止多次回调
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // 获取布局最终高度（包含所有测量后的子视图）
        final int finalHeight = layout.getMeasuredHeight();
        // The measured height is read only after layout, so the tap rectangle's top edge matches
        // where the badge actually ended up.
        touchArea.setOnTouchListener(new ClickAreaTouchListener(this, finalHeight));
    }
}
