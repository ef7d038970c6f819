/*
 * Describes an advertisement tied to a station, read by Gson: an id, station_id, title, external
 * link, file URL, tag text and a nested action object. Unlike AdvEntity, it carries no image size
 * or numeric tag.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

public class StationAdEntity {

    /**
     * A boxed Long, so the id is null rather than zero when the JSON omits it.
     */
    @SerializedName("id")
    private Long id;

    /**
     * The field keeps the snake_case key as its name, which gives the accessors getStation_id and
     * setStation_id.
     */
    @SerializedName("station_id")
    private String station_id;

    @SerializedName("title")
    private String title;

    @SerializedName("ext_link")
    private String extLink;

    @SerializedName("file_url")
    private String fileUrl;

    @SerializedName("ad_tag_text")
    private String adTagText;

    /**
     * Package-private; the action key's object is parsed into the same ActionEntity type that
     * AdvEntity uses.
     */
    @SerializedName("action")
    ActionEntity actionEntity;

    public ActionEntity getActionEntity() {
        return actionEntity;
    }

    public void setActionEntity(ActionEntity actionEntity) {
        this.actionEntity = actionEntity;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtLink() {
        return extLink;
    }

    public void setExtLink(String extLink) {
        this.extLink = extLink;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getAdTagText() {
        return adTagText;
    }

    public void setAdTagText(String adTagText) {
        this.adTagText = adTagText;
    }
}
