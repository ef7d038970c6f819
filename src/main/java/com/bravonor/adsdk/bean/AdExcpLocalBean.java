/*
 * Holds one failure record as plain mutable fields behind getters and setters, with no logic of
 * its own. The six-argument constructor fills the zone, failure type, message, code, index and ad
 * form. Action, adZoneId and uuid stay null until a setter runs. Whichever constructor is used,
 * ecpm starts at 0 and ecpmLevel at the empty string, so those getters return non-null values
 * unless a setter passes null.
 */
package com.bravonor.adsdk.bean;

public class AdExcpLocalBean {

    private String unionZoneId;
    private String action;
    private String adForm;
    private String excpCode;
    private String excpMsg;
    private String excpType;
    private int excpIndex;
    private int ecpm = 0;
    private String ecpmLevel = "";
    private String adZoneId;
    private String uuid;

    /**
     * Arguments come in a different order from the field declarations: type, then message, then
     * code. Message and code are both Strings, so swapping them still compiles and stores each one
     * in the other's field.
     */
    public AdExcpLocalBean(String unionZoneId,String excpType, String excpMsg,String excpCode,int excpIndex, String adForm) {
        this.unionZoneId = unionZoneId;
        this.excpType = excpType;
        this.excpMsg = excpMsg;
        this.excpCode = excpCode;
        this.excpIndex = excpIndex;
        this.adForm = adForm;
    }

    /**
     * Leaves every String field null except ecpmLevel, and both ints at 0.
     */
    public AdExcpLocalBean() {

    }

    public String getAction() {
        return action;
    }

    public String getAdForm() {
        return adForm;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public int getEcpm() {
        return ecpm;
    }

    public String getEcpmLevel() {
        return ecpmLevel;
    }

    public String getExcpCode() {
        return excpCode;
    }

    public int getExcpIndex() {
        return excpIndex;
    }

    public String getExcpMsg() {
        return excpMsg;
    }

    public String getExcpType() {
        return excpType;
    }

    public String getUnionZoneId() {
        return unionZoneId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAdForm(String adForm) {
        this.adForm = adForm;
    }

    public void setAdZoneId(String adZoneId) {
        this.adZoneId = adZoneId;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setEcpmLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public void setExcpCode(String excpCode) {
        this.excpCode = excpCode;
    }

    public void setExcpIndex(int excpIndex) {
        this.excpIndex = excpIndex;
    }

    public void setExcpMsg(String excpMsg) {
        this.excpMsg = excpMsg;
    }

    public void setExcpType(String excpType) {
        this.excpType = excpType;
    }

    public void setUnionZoneId(String unionZoneId) {
        this.unionZoneId = unionZoneId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
