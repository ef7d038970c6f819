// Stand-in for the Baidu search SDK (not served): a planned route: start, end, steps (a mutable list), length and time.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    protected RouteNode starting, terminal;
    protected ArrayList<T> steps = new ArrayList<>();
    protected int distance, duration;

    protected void set(RouteNode starting, RouteNode terminal, List<T> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = new ArrayList<>(steps);
        for (T s : steps) {
            distance += s.getDistance();
            duration += s.getDuration();
        }
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
