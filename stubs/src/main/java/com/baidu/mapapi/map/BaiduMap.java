// Stand-in for the Baidu map SDK (not served): the map of a MapView; keeps status, overlays and info window, and fires the listeners.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1, REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings ui = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private int moves; // a later move stops an animation not yet run
    private float minZoom = 4f, maxZoom = 21f;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;
    OnMapLoadedCallback loadedCallback;
    InfoWindow infoWindow;
    View infoView;
    private boolean myLocationEnabled;
    /**
     * The location is stored but never drawn, so this map shows no location dot, unlike the SDK.
     */
    private MyLocationData myLocation;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * The map jumps straight to the new status on the next main-loop turn, with no frames in
     * between, unlike the SDK's animation. A later move cancels a jump that has not run yet.
     */
    public void animateMapStatus(final MapStatusUpdate update) {
        final int move = ++moves;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (move != moves) return;
                MapStatus old = status;
                status = update.applyTo(old, minZoom, maxZoom);
                changed(old, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION, true);
            }
        });
    }

    public void setMapStatus(MapStatusUpdate update) {
        moves++;
        final MapStatus old = status;
        status = update.applyTo(old, minZoom, maxZoom);
        main.post(new Runnable() {
            @Override
            public void run() {
                changed(old, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION, true);
            }
        });
    }

    private void changed(MapStatus old, int reason, boolean finish) {
        if (statusListener != null && old != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChangeStart(old, reason);
        }
        if (statusListener != null) statusListener.onMapStatusChange(status);
        if (statusListener != null && finish) statusListener.onMapStatusChangeFinish(status);
        view.requestLayout();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, Math.max(min, Math.min(max, status.zoom)));
    }

    public Projection getProjection() {
        return view.getWidth() > 0 ? new Projection(status, view.getWidth(), view.getHeight()) : null;
    }

    public UiSettings getUiSettings() {
        return ui;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        clickListener = l;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback c) {
        loadedCallback = c;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
    }

    /**
     * Overlays are kept only for hit testing, and none is drawn on the plain view, unlike the SDK,
     * which renders them.
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create();
        o.map = this;
        overlays.add(o);
        return o;
    }

    void remove(Overlay o) {
        overlays.remove(o);
        o.map = null;
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(final InfoWindow w) {
        hideInfoWindow();
        infoWindow = w;
        if (w.view != null) {
            infoView = w.view;
        } else {
            ImageView iv = new ImageView(view.getContext());
            iv.setImageBitmap(w.bitmap.getBitmap(view.getContext()));
            if (w.listener != null) iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    w.listener.onInfoWindowClick();
                }
            });
            infoView = iv;
        }
        view.addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoView != null) view.removeView(infoView);
        infoView = null;
        infoWindow = null;
    }

    // A tap at (x, y): the topmost visible, clickable marker under it, else the map itself.
    void tap(float x, float y) {
        Projection p = getProjection();
        Marker hit = null;
        for (Overlay o : overlays) {
            if (!(o instanceof Marker) || !o.visible || !((Marker) o).clickable || (hit != null && o.zIndex < hit.zIndex)) continue;
            Marker m = (Marker) o;
            Point s = p.toScreenLocation(m.position);
            Bitmap b = m.icon == null ? null : m.icon.getBitmap(view.getContext());
            // A marker without an icon is hit-tested as a fixed 48×48 px box, in place of the
            // SDK's default marker image.
            int w = b != null ? b.getWidth() : 48, h = b != null ? b.getHeight() : 48;
            float left = s.x - m.anchorX * w, top = s.y - m.anchorY * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h) hit = m;
        }
        if (hit != null) {
            if (markerListener != null) markerListener.onMarkerClick(hit);
        } else if (clickListener != null) {
            // onMapPoiClick is never fired here, because the plain map has no labelled places.
            clickListener.onMapClick(p.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    // A drag by (dx, dy) pixels moves the centre the other way, when gestures are on.
    boolean drag(float dx, float dy, boolean first) {
        if (!ui.gestures) return false;
        MapStatus old = status;
        LatLng c = getProjection().fromScreenLocation(new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy)));
        status = new MapStatus(c, old.zoom);
        changed(first ? old : null, OnMapStatusChangeListener.REASON_GESTURE, false);
        return true;
    }

    void dragEnd() {
        if (statusListener != null) statusListener.onMapStatusChangeFinish(status);
    }
}
