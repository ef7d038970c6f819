/*
 * Keeps a station and its bus positions on the popup; only the station can be read back here.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.widget.PopupWindow;

import com.talratix.bus.entity.Station;
import com.talratix.bus.newentity.BusPositionData;

import java.util.ArrayList;

/**
 * Popup of the buses at one station; keeps the station and its buses so a refresh can update it.
 */
public class BusInfoPopupWindow extends PopupWindow {
    private ArrayList<BusPositionData> busPositions;
    private Station station;

    public BusInfoPopupWindow(Context context) {
        super(context);
    }

    public void setBusPositions(ArrayList<BusPositionData> busPositions) {
        // The list reference itself is stored, so later changes to that list are seen here.
        this.busPositions = busPositions;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public Station getStation() {
        return station;
    }
}
