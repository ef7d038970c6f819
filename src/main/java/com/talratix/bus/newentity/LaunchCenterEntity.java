/*
 * Mutable bean for one launch image: where it is fetched from, its size, a tag text, a validity
 * window and a local file path.
 */
package com.talratix.bus.newentity;

/**
 * greenDAO entity of LAUNCH_CENTER_ENTITY: a launch image valid from startTime to endTime (epoch seconds).
 */
public class LaunchCenterEntity {

    /**
     * A boxed Long, so an image that is not yet stored can have a null id.
     */
    private Long id;
    private String title;
    /**
     * fileUrl is the remote source and localFilePath is a path on the device. They are set
     * independently, so one can exist without the other.
     */
    private String fileUrl;
    /**
     * Both dimensions read 0 when never set, so dividing one by the other for an aspect ratio
     * needs a guard.
     */
    private int imgWidth;
    private int imgHeight;
    private String adTagText;
    /**
     * Both bounds are in seconds, so a millisecond clock must be divided by 1000 before comparing.
     * Both read 0 when unset.
     */
    private long startTime;
    private long endTime;
    private String localFilePath;

    public LaunchCenterEntity() {
    }

    /**
     * Arguments follow field order, ending with localFilePath.
     */
    public LaunchCenterEntity(Long id, String title, String fileUrl, int imgWidth, int imgHeight, String adTagText, long startTime, long endTime, String localFilePath) {
        this.id = id;
        this.title = title;
        this.fileUrl = fileUrl;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.adTagText = adTagText;
        this.startTime = startTime;
        this.endTime = endTime;
        this.localFilePath = localFilePath;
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

    public String getAdTagText() {
        return adTagText;
    }

    public void setAdTagText(String adTagText) {
        this.adTagText = adTagText;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
