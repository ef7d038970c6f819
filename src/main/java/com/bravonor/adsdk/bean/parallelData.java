/*
 * Pairs an already-created ad object of any type with its ad type, priority and code zone type, so
 * several candidates can be ranked; sorting a list of them orders by priority, lowest number
 * first.
 */
package com.bravonor.adsdk.bean;

import android.text.TextUtils;

public class parallelData implements Comparable<parallelData>{


    public parallelData(Object object, String adType, int priority, String codeZoneType) {
        this.object = object;
        this.adType = adType;
        this.priority = priority;
        this.codeZoneType = codeZoneType;
    }

    /**
     * Typed as Object, so callers must cast it back to the concrete ad class they stored.
     */
    private Object object;
    private String adType;
    private int priority;
    private String codeZoneType;

    public String getAdType() {
        return adType;
    }

    public String getCodeZoneType() {

        // Null and empty both come back as "", so the result is never null.
        if(TextUtils.isEmpty(codeZoneType)){
            return  "";
        }else {
            return codeZoneType;
        }
    }

    public Object getObject() {
        return object;
    }

    public int getPriority() {
        return priority;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCodeZoneType(String codeZoneType) {
        this.codeZoneType = codeZoneType;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "parallelData{" +
                "object=" + object +
                ", adType='" + adType + '\'' +
                ", priority=" + priority +
                ", codeZoneType='" + codeZoneType + '\'' +
                '}';
    }

    @Override
    public int compareTo(parallelData o) {
        // Follows the same rule as adCollection: priority 2 against 5 returns 2 - 5 = -3, placing
        // the 2 first.
        return priority - o.priority;
    }
}
