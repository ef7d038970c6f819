/*
 * Holds one report record as mutable fields with getters and setters and no other logic. The
 * four-argument constructor sets the zone, type, form and adId. Action, adZoneId, nativeUuid,
 * showType and uuid are filled only through setters. Whichever constructor runs, adId and ecpm
 * start at 0 and ecpmLevel at the empty string.
 */
package com.bravonor.adsdk.bean;

public class AdReportLocalBean {

    private String unionZoneId;
    private String adType;
    private String adForm;
    private int adId = 0;
    private String adZoneId;
    private String action;
    private String nativeUuid;
    private String showType;
    public String getUuid() {
        return uuid;
    }

    public void setAdZoneId(String adZoneId) {
        this.adZoneId = adZoneId;
    }

    /**
     * These fields are declared after some methods, but they still get their initial values before
     * either constructor body runs. Java applies field initializers in declaration order ahead of
     * constructor code, so getEcpmLevel() returns "" on a new object.
     */
    private int ecpm = 0;
    private String ecpmLevel = "";
    private String uuid;

    public int getEcpm() {
        return ecpm;
    }

    public String getEcpmLevel() {
        return ecpmLevel;
    }

    public AdReportLocalBean(String unionZoneId, String adType, String adForm, int adId) {
        this.unionZoneId = unionZoneId;
        this.adType = adType;
        this.adForm = adForm;
        this.adId = adId;
    }

    /**
     * Everything stays at its default: Strings are null except ecpmLevel, and numbers are 0.
     */
    public AdReportLocalBean() {

    }

    public String getUnionZoneId() {
        return unionZoneId;
    }

    public int getAdId() {
        return adId;
    }

    public String getAdForm() {
        return adForm;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public String getAction() {
        return action;
    }

    public String getNativeUuid() {
        return nativeUuid;
    }

    public String getAdType() {
        return adType;
    }

    public String getShowType() {
        return showType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdForm(String adForm) {
        this.adForm = adForm;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setEcpmLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setUnionZoneId(String unionZoneId) {
        this.unionZoneId = unionZoneId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
