// Stand-in for the Baidu search SDK (not served): plans walking and bus routes from the two ends (walk 1.1 m/s, bus 5.5 m/s plus 5 min wait per bus; a walk-only plan under 1.5 km), on the main looper.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePlanSearch {
    private static final double WALK = 1.1, BUS = 5.5, WAIT = 300, STOP_SPACING = 600;
    private OnGetRoutePlanResultListener listener;
    private SearchResult.ERRORNO error;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) {
        listener = l;
    }

    public void destroy() {
        listener = null;
    }

    // A place-name end is the place of that name, or the only place the name matches.
    private RouteNode resolve(PlanNode n, String city) {
        if (n.location != null) return new RouteNode(n.location, n.name);
        List<PoiInfo> found = PoiStore.search(n.city != null ? n.city : city, n.name);
        for (PoiInfo p : found) if (p.name.equals(n.name)) return new RouteNode(p.location, p.name);
        if (found.size() == 1) return new RouteNode(found.get(0).location, found.get(0).name);
        error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
        return null;
    }

    private static LatLng toward(LatLng a, LatLng b, double metres) {
        double f = metres / DistanceUtil.getDistance(a, b);
        return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
    }

    private static String stop(LatLng ll) {
        List<PoiInfo> near = PoiStore.near(ll, 1000);
        String name = near.isEmpty() ? "路边" : near.get(0).name;
        return name.endsWith("站") ? name : name + "站";
    }

    private static TransitStep walk(LatLng a, LatLng b, String to) {
        int d = (int) Math.round(DistanceUtil.getDistance(a, b));
        return new TransitStep(TransitStep.TransitRouteStepType.WAKLING, null, new RouteNode(a, null),
                new ArrayList<>(Arrays.asList(a, b)), d, (int) (d / WALK), "步行" + d + "米，到达" + to);
    }

    private static TransitStep bus(String line, LatLng... points) {
        double m = 0;
        for (int i = 1; i < points.length; i++) m += DistanceUtil.getDistance(points[i - 1], points[i]);
        int d = (int) Math.round(m), stations = (int) Math.max(1, Math.round(m / STOP_SPACING));
        LatLng a = points[0], b = points[points.length - 1];
        return new TransitStep(TransitStep.TransitRouteStepType.BUSLINE, new VehicleInfo(line, stations), new RouteNode(a, stop(a)),
                new ArrayList<>(Arrays.asList(points)), d, (int) (WAIT + d / BUS), "乘坐" + line + "，经过" + stations + "站，到达" + stop(b));
    }

    private static int buses(TransitRouteLine l) {
        int n = 0;
        for (TransitStep s : l.getAllStep()) if (s.getStepType() == TransitStep.TransitRouteStepType.BUSLINE) n++;
        return n;
    }

    private static int walked(TransitRouteLine l) {
        int n = 0;
        for (TransitStep s : l.getAllStep()) if (s.getStepType() == TransitStep.TransitRouteStepType.WAKLING) n += s.getDistance();
        return n;
    }

    // One bus along the east-west then north-south streets, and (for trips over 3 km) two buses changing at the corner with half the walking.
    public boolean transitSearch(final TransitRoutePlanOption option) {
        // Bus routes are built from the straight line between the two ends, with stop names taken
        // from nearby listed places, whereas the SDK asks its server for real lines. As in the
        // SDK, the listener hears only after this call returns, because the answer is posted to
        // the main looper.
        error = SearchResult.ERRORNO.NO_ERROR;
        // Place names are looked up only in the local place list, so a name not in that list gives
        // RESULT_NOT_FOUND even where the SDK's server would find it.
        RouteNode from = resolve(option.from, option.city), to = resolve(option.to, option.city);
        final TransitRouteResult r = new TransitRouteResult();
        double d = from == null || to == null ? 0 : DistanceUtil.getDistance(from.getLocation(), to.getLocation());
        if (error == SearchResult.ERRORNO.NO_ERROR && d < 500) error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        r.error = error;
        if (error == SearchResult.ERRORNO.NO_ERROR) {
            LatLng s = from.getLocation(), e = to.getLocation();
            int seed = (int) Math.round((s.latitude + s.longitude + e.latitude + e.longitude) * 1000);
            r.lines = new ArrayList<>();
            for (int buses = 1; buses <= (d > 3000 ? 2 : 1); buses++) {
                double w = Math.min(400, d / 10) / buses;
                LatLng on = toward(s, e, w), off = toward(e, s, w), corner = new LatLng(on.latitude, off.longitude);
                List<TransitStep> steps = new ArrayList<>();
                steps.add(walk(s, on, stop(on)));
                if (buses == 1) {
                    steps.add(bus(PoiStore.line(seed), on, corner, off));
                } else {
                    steps.add(bus(PoiStore.line(seed + 1), on, corner));
                    steps.add(bus(PoiStore.line(seed + 2), corner, off));
                }
                steps.add(walk(off, e, "终点"));
                r.lines.add(new TransitRouteLine(from, to, steps));
            }
            if (d < 1500) r.lines.add(new TransitRouteLine(from, to, Collections.singletonList(walk(s, e, "终点"))));
            Collections.sort(r.lines, new Comparator<TransitRouteLine>() {
                @Override
                public int compare(TransitRouteLine a, TransitRouteLine b) {
                    switch (option.policy) {
                        case EBUS_TRANSFER_FIRST:
                            return buses(a) - buses(b);
                        case EBUS_WALK_FIRST:
                            return walked(a) - walked(b);
                        default:
                            return a.getDuration() - b.getDuration();
                    }
                }
            });
        }
        final OnGetRoutePlanResultListener l = listener;
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGetTransitRouteResult(r);
            }
        });
        return true;
    }

    // Along the street east or west, then north or south.
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        // Unlike the SDK, which follows real streets, every walk here is the same two straight
        // legs: east or west first, then north or south.
        error = SearchResult.ERRORNO.NO_ERROR;
        RouteNode from = resolve(option.from, null), to = resolve(option.to, null);
        final WalkingRouteResult r = new WalkingRouteResult();
        if (error == SearchResult.ERRORNO.NO_ERROR) {
            LatLng a = from.getLocation(), b = to.getLocation(), corner = new LatLng(a.latitude, b.longitude);
            List<WalkingRouteLine.WalkingStep> steps = new ArrayList<>();
            LatLng[][] legs = {{a, corner}, {corner, b}};
            for (LatLng[] leg : legs) {
                int d = (int) Math.round(DistanceUtil.getDistance(leg[0], leg[1]));
                if (d == 0) continue;
                String dir = leg[0].latitude == leg[1].latitude ? (leg[1].longitude > leg[0].longitude ? "东" : "西") : (leg[1].latitude > leg[0].latitude ? "北" : "南");
                steps.add(new WalkingRouteLine.WalkingStep(new ArrayList<>(Arrays.asList(leg)), d, (int) (d / WALK), "向" + dir + "步行" + d + "米"));
            }
            if (steps.isEmpty()) error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
            else r.lines = new ArrayList<>(Collections.singletonList(new WalkingRouteLine(from, to, steps)));
        }
        r.error = error;
        final OnGetRoutePlanResultListener l = listener;
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGetWalkingRouteResult(r);
            }
        });
        return true;
    }
}
