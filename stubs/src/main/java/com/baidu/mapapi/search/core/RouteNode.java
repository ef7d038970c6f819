// Stand-in for the Baidu search SDK (not served): a start, end or stop of a route.
package com.baidu.mapapi.search.core;

import android.os.Parcel;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
    private final LatLng location;
    private final String title;

    public RouteNode(LatLng location, String title) {
        this.location = location;
        this.title = title;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    /**
     * These Parcel helpers belong to this stub only; the Baidu RouteNode is Parcelable and writes
     * itself.
     */
    public static void write(Parcel p, LatLng ll) {
        p.writeInt(ll == null ? 0 : 1);
        if (ll != null) {
            p.writeDouble(ll.latitude);
            p.writeDouble(ll.longitude);
        }
    }

    public static LatLng readLatLng(Parcel p) {
        return p.readInt() == 0 ? null : new LatLng(p.readDouble(), p.readDouble());
    }

    public static void write(Parcel p, RouteNode n) {
        p.writeInt(n == null ? 0 : 1);
        if (n != null) {
            write(p, n.location);
            p.writeString(n.title);
        }
    }

    public static RouteNode read(Parcel p) {
        return p.readInt() == 0 ? null : new RouteNode(readLatLng(p), p.readString());
    }
}
