/*
 * Plain holder for one planned run: curDate, lineId, busOrder, planStartTime and upDown, each
 * stored as a String with no parsing or checks.
 */
package com.talratix.bus.db;

public class BusPlanEntity {
    /**
     * No defaults are set, so any field not yet set reads as null from its getter.
     */
    private String curDate;
    private String lineId;
    private String busOrder;
    private String planStartTime;
    private String upDown;

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getBusOrder() {
        return busOrder;
    }

    public void setBusOrder(String busOrder) {
        this.busOrder = busOrder;
    }

    public String getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
    }

    public String getUpDown() {
        return upDown;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }
}
