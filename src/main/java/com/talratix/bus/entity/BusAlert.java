/*
 * Holds an alert target made of a line id and an optional station id, plus the RxJava Disposable
 * tied to it. Equality compares only the two ids, so a new alert can be matched against stored
 * ones whatever their subscriptions are.
 */
package com.talratix.bus.entity;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class BusAlert implements Serializable{
    String linedetailid;
    String stationid;
    /**
     * Not part of equals, so two alerts for the same target match even when their subscriptions
     * differ.
     */
    Disposable disposable;

    public BusAlert(String linedetailid) {
        this.linedetailid = linedetailid;
    }

    public BusAlert(String linedetailid, String stationid) {
        this.stationid = stationid;
        this.linedetailid = linedetailid;
    }

    public String getLinedetailid() {
        return linedetailid;
    }

    public void setLinedetailid(String linedetailid) {
        this.linedetailid = linedetailid;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BusAlert busAlert = (BusAlert) o;

        // Calls equals on the other alert's line id, so that id must be non-null.
        if (!busAlert.linedetailid.equals(linedetailid)) return false;
        // 只按线路提醒时站点为空
        if (busAlert.getStationid() == null ? stationid != null : !busAlert.getStationid().equals(stationid)) return false;
        return true;
    }
}
