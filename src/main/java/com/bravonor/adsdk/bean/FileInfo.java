/*
 * Carries one download from the click that starts it to the confirm dialog and the download code.
 * The constructor fixes the file and app details, and setMsg, setAdJhDataBean and
 * setAdKjApiItemData attach the zone and the network-specific ad data afterwards. Only id, url,
 * file name and the app details have getters in this class.
 */
package com.bravonor.adsdk.bean;

/** An app download started by an ad click, with what the confirm dialog shows. */
public class FileInfo {
    private int id;
    private String url, fileName, targetPack, brandName, appVersionName, permissions, privacy;
    private String adZoneId, adType, adForm;
    private AdJhDataBean adJhDataBean;
    private AdKjApiData.AdKjApiItemData adKjApiItemData;

    public FileInfo(int id, String url, String fileName, long length, long finished, String targetPack, String brandName,
                    String iconUrl, String appVersionName, String permissions, String privacy) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.targetPack = targetPack;
        this.brandName = brandName;
        this.appVersionName = appVersionName;
        this.permissions = permissions;
        this.privacy = privacy;
    }

    /**
     * Kept apart from the constructor so the zone, type and form can be added after the FileInfo
     * is built; until then all three stay null.
     */
    public void setMsg(String adZoneId, String adType, String adForm) {
        this.adZoneId = adZoneId;
        this.adType = adType;
        this.adForm = adForm;
    }

    public void setAdJhDataBean(AdJhDataBean adJhDataBean) {
        this.adJhDataBean = adJhDataBean;
    }

    public void setAdKjApiItemData(AdKjApiData.AdKjApiItemData adKjApiItemData) {
        this.adKjApiItemData = adKjApiItemData;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetPack() {
        return targetPack;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getPrivacy() {
        return privacy;
    }

}
