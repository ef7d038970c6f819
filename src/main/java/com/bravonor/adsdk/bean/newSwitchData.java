/*
 * Holds one ad-switch configuration as plain fields with getters and setters. It has a primary ad
 * source (appID, codeZoneId, excludeSkip, codeZoneType), a parallel spare source under the spare*
 * names, display flags, and a list of adCollection entries. Nothing here validates or derives
 * values: every setter stores what it is given and every getter returns it unchanged. The one
 * exception is adCollection.getCodeZoneType, which turns null or empty into an empty string.
 * adCollection orders by priority ascending, so sorting the list puts the lowest priority number
 * first.
 */
package com.bravonor.adsdk.bean;

import android.text.TextUtils;

import java.util.List;

public class newSwitchData {

    /**
     * String fields stay null until their setter runs, because no constructor or initializer
     * assigns them.
     */
    private String msg;
    private String code;
    private String adNum;
    private String appID;//联盟APPkey
    private String codeZoneId;
    private String spareType;//备用广告类型AdType
    private String spareAppID;//备用广告类型联盟APPkey
    private String spareCodeZoneId;
    private String source;
    private String time;
    private String uuid;
    private String codeScale;//比例
    private String templateType;
    /**
     * The int flags here and below (isSplashVideoAble, isShake, regionClick, confirmAgain,
     * bidFloor, onlyRegionClick) read as 0 when never set, so a stored 0 cannot be told apart from
     * a value that was never supplied.
     */
    private int isSplashVideoAble;
    private String splashVideoCodeZoneId;
    private String materialType;

    private int isShake;//是否启用震动
    /**
     * excludeSkip and spareExcludeSkip, like isAsync, are Strings rather than ints, so unlike the
     * int flags they are null when unset.
     */
    private String excludeSkip;//是否启用excludeSkip
    private String spareExcludeSkip;
    private int regionClick;
    private String isAsync;
    private int confirmAgain;//是否需要二次确认
    private int bidFloor;
    private int onlyRegionClick;

    /**
     * Returns the stored list reference itself, or null when setAdCollections was never called;
     * changes made through it alter this object's list.
     */
    public List<adCollection> getAdCollections() {
        return adCollections;
    }

    public String getAdNum() {
        return adNum;
    }

    public String getAppID() {
        return appID;
    }

    public int getBidFloor() {
        return bidFloor;
    }

    public String getCode() {
        return code;
    }

    public String getCodeScale() {
        return codeScale;
    }

    public String getCodeZoneId() {
        return codeZoneId;
    }

    /**
     * Returns the raw field, which may be null, unlike adCollection.getCodeZoneType, which never
     * returns null.
     */
    public String getCodeZoneType() {
        return codeZoneType;
    }

    public int getConfirmAgain() {
        return confirmAgain;
    }

    public String getExcludeSkip() {
        return excludeSkip;
    }

    public String getIsAsync() {
        return isAsync;
    }

    public int getIsShake() {
        return isShake;
    }

    public int getIsSplashVideoAble() {
        return isSplashVideoAble;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getMsg() {
        return msg;
    }

    public int getOnlyRegionClick() {
        return onlyRegionClick;
    }

    public int getRegionClick() {
        return regionClick;
    }

    public String getSource() {
        return source;
    }

    public String getSpareAppID() {
        return spareAppID;
    }

    public String getSpareCodeZoneId() {
        return spareCodeZoneId;
    }

    public String getSpareCodeZoneType() {
        return spareCodeZoneType;
    }

    public String getSpareExcludeSkip() {
        return spareExcludeSkip;
    }

    public String getSpareType() {
        return spareType;
    }

    public String getSplashVideoCodeZoneId() {
        return splashVideoCodeZoneId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Declared after the getters that read them; field order has no effect in Java, and both start
     * as null.
     */
    private String codeZoneType;
    private String spareCodeZoneType;

    /**
     * Stores the caller's list reference without copying, so later edits to that list are seen
     * here; nothing in this class sorts it.
     */
    public void setAdCollections(List<newSwitchData.adCollection> adCollections) {
        this.adCollections = adCollections;
    }

    private List<adCollection> adCollections;

    /**
     * Non-static inner class, so every instance is tied to an enclosing newSwitchData, and code
     * outside the outer class must create it as outer.new adCollection(...). The only declared
     * constructor takes all six fields, so the source has no no-argument constructor.
     */
    public  class adCollection implements Comparable<adCollection> {
        private String adType;//广告类型AdType
        private String appID;//联盟APPkey
        private String adZoneId;
        private int priority;
        private String templateType;
        private String codeZoneType;

        public String getAdType() {
            return adType;
        }

        public String getAdZoneId() {
            return adZoneId;
        }

        public String getAppID() {
            return appID;
        }

        public String getCodeZoneType() {
            // Null and empty both map to "", so callers can call equals on the result without a
            // null check.
            if(TextUtils.isEmpty(codeZoneType)){
                return  "";
            }else {
                return codeZoneType;
            }
        }

        public int getPriority() {
            return priority;
        }

        public String getTemplateType() {
            return templateType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public void setAdZoneId(String adZoneId) {
            this.adZoneId = adZoneId;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public void setCodeZoneType(String codeZoneType) {
            this.codeZoneType = codeZoneType;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setTemplateType(String templateType) {
            this.templateType = templateType;
        }

        @Override
        public String toString() {
            // codeZoneType is left out of this text, so logs built from it do not show the zone
            // type.
            return "adCollection{" +
                    "adType='" + adType + '\'' +
                    ", appID='" + appID + '\'' +
                    ", adZoneId='" + adZoneId + '\'' +
                    ", priority=" + priority +
                    ", templateType='" + templateType + '\'' +
                    '}';
        }

        public adCollection(String adType, String appID, String adZoneId, int priority, String templateType, String codeZoneType) {
            this.adType = adType;
            this.appID = appID;
            this.adZoneId = adZoneId;
            this.priority = priority;
            this.templateType = templateType;
            this.codeZoneType = codeZoneType;
        }

        @Override
        public int compareTo(adCollection o) {
            // Sorts ascending by priority: comparing priority 1 with 3 gives 1 - 3 = -2, so the
            // entry with 1 sorts first. Equal priorities give 0 and keep their relative order
            // under a stable sort such as Collections.sort.
            return priority - o.priority;
        }
    }

    public void setAdNum(String adNum) {
        this.adNum = adNum;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeScale(String codeScale) {
        this.codeScale = codeScale;
    }

    public void setCodeZoneId(String codeZoneId) {
        this.codeZoneId = codeZoneId;
    }

    public void setCodeZoneType(String codeZoneType) {
        this.codeZoneType = codeZoneType;
    }

    public void setConfirmAgain(int confirmAgain) {
        this.confirmAgain = confirmAgain;
    }

    public void setExcludeSkip(String excludeSkip) {
        this.excludeSkip = excludeSkip;
    }

    public void setIsAsync(String isAsync) {
        this.isAsync = isAsync;
    }

    public void setIsShake(int isShake) {
        this.isShake = isShake;
    }

    public void setIsSplashVideoAble(int isSplashVideoAble) {
        this.isSplashVideoAble = isSplashVideoAble;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOnlyRegionClick(int onlyRegionClick) {
        this.onlyRegionClick = onlyRegionClick;
    }

    public void setRegionClick(int regionClick) {
        this.regionClick = regionClick;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpareAppID(String spareAppID) {
        this.spareAppID = spareAppID;
    }

    public void setSpareCodeZoneId(String spareCodeZoneId) {
        this.spareCodeZoneId = spareCodeZoneId;
    }

    public void setSpareCodeZoneType(String spareCodeZoneType) {
        this.spareCodeZoneType = spareCodeZoneType;
    }

    public void setSpareExcludeSkip(String spareExcludeSkip) {
        this.spareExcludeSkip = spareExcludeSkip;
    }

    public void setSpareType(String spareType) {
        this.spareType = spareType;
    }

    public void setSplashVideoCodeZoneId(String splashVideoCodeZoneId) {
        this.splashVideoCodeZoneId = splashVideoCodeZoneId;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Omits isShake, confirmAgain, bidFloor, onlyRegionClick, codeZoneType and
        // spareCodeZoneType, so those values never appear here. The adCollections part uses the
        // list's own toString, which calls adCollection.toString on each item.
        return "newSwitchData{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", adNum='" + adNum + '\'' +
                ", appID='" + appID + '\'' +
                ", codeZoneId='" + codeZoneId + '\'' +
                ", spareType='" + spareType + '\'' +
                ", spareAppID='" + spareAppID + '\'' +
                ", spareCodeZoneId='" + spareCodeZoneId + '\'' +
                ", source='" + source + '\'' +
                ", time='" + time + '\'' +
                ", codeScale='" + codeScale + '\'' +
                ", uuid='" + uuid + '\'' +
                ", templateType='" + templateType + '\'' +
                ", isSplashVideoAble=" + isSplashVideoAble +
                ", splashVideoCodeZoneId='" + splashVideoCodeZoneId + '\'' +
                ", materialType='" + materialType + '\'' +
                ", excludeSkip='" + excludeSkip + '\'' +
                ", spareExcludeSkip='" + spareExcludeSkip + '\'' +
                ", regionClick=" + regionClick +
                ", isAsync='" + isAsync + '\'' +
                ", adCollections=" + adCollections +
                '}';
    }
}
