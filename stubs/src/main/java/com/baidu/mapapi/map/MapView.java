// Stand-in for the Baidu map SDK (not served): a plain view (no tiles) holding a BaiduMap; taps hit markers, drags pan, info windows are child views.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private boolean loaded, dragging;
    private float downX, downY, lastX, lastY;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setBackgroundColor(0xFFEDEAE2);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This is empty here, whereas the SDK pauses and resumes its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View v = map.infoView;
        Projection p = map.getProjection();
        if (v != null && p != null) {
            Point s = p.toScreenLocation(map.infoWindow.position);
            int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
            v.layout(s.x - w / 2, s.y + map.infoWindow.yOffset - h, s.x - w / 2 + w, s.y + map.infoWindow.yOffset);
        }
        if (!loaded && p != null) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.loadedCallback != null) map.loadedCallback.onMapLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a one-finger pan and a tap are handled. The SDK's pinch zoom, rotation and
        // double-tap zoom do nothing here.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean first = !dragging;
                if (first && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
                if (map.drag(lastX - e.getX(), lastY - e.getY(), first)) dragging = true;
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) map.dragEnd();
                else if (map.getProjection() != null) map.tap(e.getX(), e.getY());
                break;
        }
        return true;
    }
}
