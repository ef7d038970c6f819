/*
 * Serves two paths: Gson fills the annotated fields, including the nested action, from a server
 * reply, while StationAliasDao stores and reloads the same object through the seven-argument
 * constructor and the setters. Only actionString reaches the database, so an action survives a
 * round trip only as JSON text, which getAction turns back into an object on first use.
 */
package com.talratix.bus.newentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Naming sponsor of a station (Gson from getNamingData, stored by greenDAO in STATION_ALIAS).
 * The action is stored as its JSON text in actionString.
 */
public class StationAlias {

    @SerializedName("id")
    private Long id;
    @SerializedName("station_id")
    private String stationId;
    @SerializedName("naming_title")
    private String namingTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("link")
    private String link;
    @SerializedName("push_time")
    private long pushTime;
    /**
     * Not annotated, so Gson fills it only if the JSON has a key literally named actionString;
     * otherwise it stays null until setActionString is called, and the DAO then writes a null
     * column.
     */
    private String actionString;
    @SerializedName("action")
    private ActionEntity action;

    public StationAlias() {
    }

    /**
     * Used by StationAliasDao.readEntity in column order; action is left null so getAction parses
     * actionString lazily.
     */
    public StationAlias(Long id, String stationId, String namingTitle, String description, String link, long pushTime, String actionString) {
        this.id = id;
        this.stationId = stationId;
        this.namingTitle = namingTitle;
        this.description = description;
        this.link = link;
        this.pushTime = pushTime;
        this.actionString = actionString;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getNamingTitle() {
        return namingTitle;
    }

    public void setNamingTitle(String namingTitle) {
        this.namingTitle = namingTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public String getActionString() {
        return actionString;
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
    }

    /** A row read from the database rebuilds its action from actionString. */
    public ActionEntity getAction() {
        // Parsed once and cached, so later calls return the same instance; setAction leaves
        // actionString as it was, and the DAO saves only that text.
        if (action == null && actionString != null) {
            action = new Gson().fromJson(actionString, ActionEntity.class);
        }
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
