/*
 * Pairs an error message with a Baidu Maps LatLng coordinate. Both values go to the constructor,
 * and neither is checked for null. The coordinate is read and written through getLocation and
 * setLocation.
 */
package com.talratix.bus.event;

import com.baidu.mapapi.model.LatLng;

public class UserLocationEvent {
    String errorMessage;
    LatLng latLng;
    public UserLocationEvent(String errorMessage,LatLng latLng) {
        this.errorMessage = errorMessage;
        this.latLng = latLng;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public LatLng getLocation() {
        return latLng;
    }

    public void setLocation(LatLng latLng) {
        this.latLng = latLng;
    }
}
