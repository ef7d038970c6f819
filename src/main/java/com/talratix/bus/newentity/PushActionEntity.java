/*
 * Holds a push message's title and action fields, each read by Gson from the snake_case JSON key
 * in its @SerializedName. Unlike ActionEntity, the link, wxapp and inapp configurations are typed
 * as String. Each must therefore arrive as a JSON string value, and this class does not parse what
 * those strings contain.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushActionEntity implements Serializable {

    @SerializedName("message_title")
    private String messageTitle;
    @SerializedName("event_type")
    private String eventType;
    @SerializedName("scheme_type")
    private String schemeType;
    /**
     * A JSON object under link_config would not bind to this String field; only a string value
     * fits.
     */
    @SerializedName("link_config")
    private String linkConfig;
    @SerializedName("wxapp_config")
    private String wxappConfig;
    @SerializedName("inapp_config")
    private String inappConfig;

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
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

    public String getLinkConfig() {
        return linkConfig;
    }

    public void setLinkConfig(String linkConfig) {
        this.linkConfig = linkConfig;
    }

    public String getWxappConfig() {
        return wxappConfig;
    }

    public void setWxappConfig(String wxappConfig) {
        this.wxappConfig = wxappConfig;
    }

    public String getInappConfig() {
        return inappConfig;
    }

    public void setInappConfig(String inappConfig) {
        this.inappConfig = inappConfig;
    }
}
