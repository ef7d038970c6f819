// Stand-in for the Baidu search SDK (not served): a walking route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
    WalkingRouteLine(RouteNode starting, RouteNode terminal, List<WalkingStep> steps) {
        set(starting, terminal, steps);
    }

    public static class WalkingStep extends RouteStep {
        public WalkingStep() {
        }

        WalkingStep(List<LatLng> points, int distance, int duration, String instructions) {
            set(points, distance, duration, instructions);
        }
    }
}
