// Stand-in for the Baidu search SDK (not served): a bus route (walk and bus steps); Parcelable so it travels in an Intent.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> implements Parcelable {
    TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps) {
        set(starting, terminal, steps);
    }

    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType { BUSLINE, SUBWAY, WAKLING }

        private TransitRouteStepType type;
        private VehicleInfo vehicle;
        private RouteNode entrance;

        public TransitStep() {
        }

        TransitStep(TransitRouteStepType type, VehicleInfo vehicle, RouteNode entrance, List<LatLng> points, int distance, int duration, String instructions) {
            this.type = type;
            this.vehicle = vehicle;
            this.entrance = entrance;
            set(points, distance, duration, instructions);
        }

        public TransitRouteStepType getStepType() {
            return type;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicle;
        }

        public RouteNode getEntrance() {
            return entrance;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        RouteNode.write(p, starting);
        RouteNode.write(p, terminal);
        p.writeInt(steps.size());
        for (TransitStep s : steps) {
            p.writeInt(s.type == null ? -1 : s.type.ordinal());
            p.writeInt(s.vehicle == null ? 0 : 1);
            if (s.vehicle != null) {
                p.writeString(s.vehicle.getTitle());
                p.writeInt(s.vehicle.getPassStationNum());
            }
            RouteNode.write(p, s.entrance);
            List<LatLng> w = s.getWayPoints();
            p.writeInt(w == null ? -1 : w.size());
            if (w != null) for (LatLng ll : w) RouteNode.write(p, ll);
            p.writeInt(s.getDistance());
            p.writeInt(s.getDuration());
            p.writeString(s.getInstructions());
        }
    }

    public static final Creator<TransitRouteLine> CREATOR = new Creator<TransitRouteLine>() {
        @Override
        public TransitRouteLine createFromParcel(Parcel p) {
            RouteNode start = RouteNode.read(p), end = RouteNode.read(p);
            List<TransitStep> steps = new ArrayList<>();
            for (int n = p.readInt(); n > 0; n--) {
                int t = p.readInt();
                VehicleInfo v = p.readInt() == 0 ? null : new VehicleInfo(p.readString(), p.readInt());
                RouteNode entrance = RouteNode.read(p);
                int k = p.readInt();
                List<LatLng> points = k < 0 ? null : new ArrayList<LatLng>();
                for (; k > 0; k--) points.add(RouteNode.readLatLng(p));
                steps.add(new TransitStep(t < 0 ? null : TransitStep.TransitRouteStepType.values()[t], v, entrance, points, p.readInt(), p.readInt(), p.readString()));
            }
            return new TransitRouteLine(start, end, steps);
        }

        @Override
        public TransitRouteLine[] newArray(int size) {
            return new TransitRouteLine[size];
        }
    };
}
