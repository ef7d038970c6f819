// Stand-in for the Baidu search SDK (not served): one step of a route, with its length, time, way points and instruction.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
    protected int distance, duration;
    protected List<LatLng> wayPoints;
    protected String instructions;

    protected void set(List<LatLng> wayPoints, int distance, int duration, String instructions) {
        this.wayPoints = wayPoints;
        this.distance = distance;
        this.duration = duration;
        this.instructions = instructions;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
}
