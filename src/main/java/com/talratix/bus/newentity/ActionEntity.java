/*
 * Describes an action as an event type, a scheme type and three nested configurations. Gson reads
 * each from the snake_case JSON key named in its @SerializedName annotation. The ToBrowser,
 * ToWxEntity and ToActivityEntity fields are parsed as nested JSON objects, while inapp_params
 * stays a plain string. Any of them may be null when its key is absent.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActionEntity implements Serializable {

    @SerializedName("event_type")
    private String eventType ;
    @SerializedName("scheme_type")
    private String schemeType ;
    @SerializedName("link_config")
    private ToBrowser linkConfig;
    @SerializedName("wxapp_config")
    private ToWxEntity wxappConfig;
    @SerializedName("inapp_config")
    private ToActivityEntity inappConfig;
    private String inapp_params;

    /**
     * An empty constructor lets reflective code such as Gson create the object before filling its
     * fields.
     */
    public ActionEntity() {
    }

    /**
     * Sets every field except inapp_params, which stays null until setInapp_params is called.
     */
    public ActionEntity(String eventType, String schemeType, ToBrowser linkConfig, ToWxEntity wxappConfig, ToActivityEntity inappConfig) {
        this.eventType = eventType;
        this.schemeType = schemeType;
        this.linkConfig = linkConfig;
        this.wxappConfig = wxappConfig;
        this.inappConfig = inappConfig;
    }

    public String getInapp_params() {
        return inapp_params;
    }

    public void setInapp_params(String inapp_params) {
        this.inapp_params = inapp_params;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getSchemeType() {
        return schemeType;
    }

    public void setSchemeType(String schemeType) {
        this.schemeType = schemeType;
    }

    public ToBrowser getLinkConfig() {
        return linkConfig;
    }

    public void setLinkConfig(ToBrowser linkConfig) {
        this.linkConfig = linkConfig;
    }

    public ToWxEntity getWxappConfig() {
        return wxappConfig;
    }

    public void setWxappConfig(ToWxEntity wxappConfig) {
        this.wxappConfig = wxappConfig;
    }

    public ToActivityEntity getInappConfig() {
        return inappConfig;
    }

    public void setInappConfig(ToActivityEntity inappConfig) {
        this.inappConfig = inappConfig;
    }

    /**
     * Leaves out inapp_params and prints the three nested configs through their own toString.
     */
    @Override
    public String toString() {
        return "ActionEntity{" +
                "eventType='" + eventType + '\'' +
                ", schemeType='" + schemeType + '\'' +
                ", linkConfig=" + linkConfig +
                ", wxappConfig=" + wxappConfig +
                ", inappConfig=" + inappConfig +
                '}';
    }
}
