/*
 * Holds one header button as it is parsed from, and written back to, the navigation config JSON.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped button of the home header (navigation config, cached in nav_config/buttons).
 * localPath is the downloaded icon file.
 */
public class NearbyHeaderButton {

    @SerializedName("id")
    private Long id;
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("order")
    private int order;
    @SerializedName("file_url")
    private String fileUrl;
    /**
     * Carries a SerializedName like the server fields, so once set it is written out with them
     * when the buttons are serialized to the cache.
     */
    @SerializedName("local_path")
    private String localPath;
    @SerializedName("action")
    private ActionEntity action;

    /**
     * The constructor leaves action null; it is set only by parsing or by setAction.
     */
    public NearbyHeaderButton(Long id, String title, String link, int order, String fileUrl, String localPath) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.order = order;
        this.fileUrl = fileUrl;
        this.localPath = localPath;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Lets the downloaded icon's path be attached after parsing.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
