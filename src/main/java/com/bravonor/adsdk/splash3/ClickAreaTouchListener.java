/*
 * On each finger-down, checks whether the touch falls inside a rectangle that is centred on the
 * screen and sits at the bottom of the splash container. It then sets the full-screen touch
 * layer's clickable flag. A touch inside the rectangle leaves the layer non-clickable, so the
 * touch can reach the ad beneath. A touch outside makes the layer clickable, so it absorbs the
 * touch.
 */
package com.bravonor.adsdk.splash3;

import android.view.MotionEvent;
import android.view.View;

import com.bravonor.adsdk.global.GlobalConstants;

class ClickAreaTouchListener implements View.OnTouchListener {
    final GlobalLayoutListener layoutListener;
    /**
     * Measured height of the laid-out badge, supplied by GlobalLayoutListener once layout has
     * finished.
     */
    final int layoutHeight;

    ClickAreaTouchListener(GlobalLayoutListener layoutListener, int layoutHeight) {
        this.layoutListener = layoutListener;
        this.layoutHeight = layoutHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // 基于最终位置的热区计算
            int containerHeight = layoutListener.splashAd.container.getMeasuredHeight();
            int centerX = GlobalConstants.Width / 2;
            int halfWidth = layoutListener.widthPx / 2;

            // 最终热区坐标计算
            int left = centerX - halfWidth;
            int right = centerX + halfWidth;
            // The top edge is the badge's height up from the container bottom. Example: Width
            // 1080, widthPx 300, container 2340, layoutHeight 400 gives x 390..690 and y from 1940
            // to 1940+heightPx.
            int top = containerHeight - layoutHeight;
            int bottom = top + layoutListener.heightPx;

            if (x >= left && x <= right &&
                    y >= top && y <= bottom) {
                layoutListener.touchArea.setClickable(false);
            } else {
                layoutListener.touchArea.setClickable(true);
            }
        }
        // Returning false hands the event on to the view's own handling, where the clickable flag
        // set above decides whether the touch is consumed.
        return false;
    }
}
