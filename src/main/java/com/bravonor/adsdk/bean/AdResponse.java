/*
 * Plain holder for one ad's fields as read back by the views: BannerAd and interstitial take the
 * picture, click URL, title and ad id from it. The app-download fields (target package, app name,
 * brand, icon, version, permissions, privacy) describe the app behind a download ad. Only some
 * fields have setters, used when an ad from another reply is copied into this shape. The rest keep
 * their defaults, null for strings and 0 for ints, unless filled from outside this class.
 */
package com.bravonor.adsdk.bean;

/** One ad of an own-server reply (also built from a JH reply); downApp "1"/"2" = app download. */
public class AdResponse {
    /**
     * Own-server ad id; BannerAd copies it into the choose bean before recording a show, so a
     * value never filled is reported as 0.
     */
    private int adId;
    /**
     * Has a setter but no getter in this class.
     */
    private int adIdJh;
    private String title;
    private String picUrl;
    private String clickUrl;
    private String downApp;
    private String targetPack;
    private String appName;
    private String brandName;
    private String iconUrl;
    private String appVersionName;
    private String permissions;
    private String privacy;
    private String deepLink;
    private String adJump;
    private String kjAdLogo;
    private String kjAdText;

    public int getAdId() {
        return adId;
    }

    public void setAdIdJh(int adIdJh) {
        this.adIdJh = adIdJh;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDownApp(String downApp) {
        this.downApp = downApp;
    }

    public String getTargetPack() {
        return targetPack;
    }

    public void setTargetPack(String targetPack) {
        this.targetPack = targetPack;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getIconUrl() {
        return iconUrl;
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

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getAdJump() {
        return adJump;
    }

    public void setAdJump(String adJump) {
        this.adJump = adJump;
    }

    public String getKjAdLogo() {
        return kjAdLogo;
    }

    public void setKjAdLogo(String kjAdLogo) {
        this.kjAdLogo = kjAdLogo;
    }

    public String getKjAdText() {
        return kjAdText;
    }

    public void setKjAdText(String kjAdText) {
        this.kjAdText = kjAdText;
    }

    /**
     * Returns the raw string, not a boolean, and null when no flag was set, so compare as
     * "1".equals(isDownApp()) to avoid a NullPointerException.
     */
    public String isDownApp() {
        return downApp;
    }
}
