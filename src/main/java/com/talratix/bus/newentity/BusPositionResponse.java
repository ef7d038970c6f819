/*
 * Gson fills status and the list of BusPositionData; data stays null when the answer has no such
 * key.
 */
package com.talratix.bus.newentity;

import java.util.ArrayList;

/**
 * Gson-mapped answer of getOnlineBus.
 */
public class BusPositionResponse {

    private int status;
    private ArrayList<BusPositionData> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<BusPositionData> getData() {
        return data;
    }
}
