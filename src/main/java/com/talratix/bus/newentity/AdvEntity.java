/*
 * Describes one advertisement filled by Gson: an id, title, file URL and external link, the image
 * size, a numeric tag with its text, and a nested action. Each @SerializedName maps a snake_case
 * JSON key to a camel-case field, such as file_url to fileUrl. Int fields missing from the JSON
 * stay zero, and string fields stay null.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

public class AdvEntity {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("ext_link")
    private String extLink;
    /**
     * Width and height are primitive ints, so an ad whose JSON omits them reports 0 for both.
     */
    @SerializedName("img_width")
    private int imgWidth;
    @SerializedName("img_height")
    private int imgHeight;
    @SerializedName("ad_tag")
    private int adTag;
    @SerializedName("ad_tag_text")
    private String adTagText;
    /**
     * Package-private and bound to the JSON key action, whose object is parsed into a nested
     * ActionEntity rather than kept as a string.
     */
    @SerializedName("action")
    ActionEntity actionEntity;

    public ActionEntity getActionEntity() {
        return actionEntity;
    }

    public void setActionEntity(ActionEntity actionEntity) {
        this.actionEntity = actionEntity;
    }


    public String getAdTagText() {
        return adTagText;
    }

    public void setAdTagText(String adTagText) {
        this.adTagText = adTagText;
    }

    public int getAdTag() {
        return adTag;
    }

    public void setAdTag(int adTag) {
        this.adTag = adTag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
