/*
 * Carries the state of one ad request through a loader. The loaders read unionZoneId and
 * splashOverTime from it, write excpMsg and excpCode into it when a load fails, and pass it to the
 * failure reporter both for failures and for recorded actions. The class is only mutable fields
 * with getters and setters. One constructor describes the chosen source and zone; the other
 * describes a failure for a zone and uuid. Any field a constructor does not set keeps its
 * initializer, or Java's default of null, 0, 0.0f or false.
 */
package com.bravonor.adsdk.bean;

public class LocalChooseBean {
    private String source;
    /**
     * Starts as the empty string, but the source constructor replaces it with its argument, which
     * may be null.
     */
    private String sourceInitYet = "";
    private String spareType;

    private String unionAppId;
    private String unionZoneId;
    private String adZoneId;

    private String adForm;
    private String adType;
    private int ecpm = 0;
    private String ecpmLevel = "";
    private String uuid;
    private String action;
    private String showType;
    /**
     * These are plain ints that stay at Java's default of 0 until set; the float express sizes
     * below likewise start at 0.0f.
     */
    private int height;
    private int width;




    private String codeZoneType;


    /**
     * Has no initializer, so it stays 0 until setBidFloor is called.
     */
    private int bidFloor;

    private String interstitialMaterialType;// 插屏广告素材类型

    private boolean volumeOn;//声音开关

    private float expressViewWidth;

    private float expressViewHeight;

    //其它
    private int onlyRegionClick;//只可点击内容区域
    private int regionClick;
    private String excpType;
    private String excpMsg;
    /**
     * Starts as the empty string, so a bean built with the source constructor returns "" rather
     * than null until a failure code is set. The failure constructor overwrites it with its
     * argument.
     */
    private String excpCode = "";
    private int excpIndex;
    private int adId = 0;
    /**
     * Defaults to true under both constructors; only setReturnExcpMsgToApp changes it.
     */
    private boolean isReturnExcpMsgToApp = true;//这个字段是控制是否要返回失败
    private int isShake;
    private int confirmAgain;//是否需要二次确认
    /**
     * SplashAdLoader multiplies this value by 1000 for its countdown parameter, so the default of
     * 3 is passed as 3000.
     */
    private int splashOverTime = 3;//开屏显示时间
    private String nativeUuid;

    /**
     * Starts at 1 rather than Java's default of 0, so getAdNum returns 1 until setAdNum is called.
     */
    private int adNum =1;

    /**
     * Fills the source, its init flag, the spare type, the app and zone ids, and excpIndex.
     * AdZoneId, uuid and excpMsg stay null.
     */
    public LocalChooseBean(String source, String sourceInitYet, String spareType, String unionAppId, String unionZoneId, int excpIndex) {
        this.source = source;
        this.sourceInitYet = sourceInitYet;
        this.spareType = spareType;
        this.unionAppId = unionAppId;
        this.unionZoneId = unionZoneId;
        this.excpIndex = excpIndex;
    }

    /**
     * Fills only the zone, uuid, message and code; source and unionZoneId stay null and excpIndex
     * stays 0. Passing null for excpCode replaces its empty-string default with null.
     */
    public LocalChooseBean(String adZoneId, String uuid, String excpMsg, String excpCode) {
        this.adZoneId = adZoneId;
        this.uuid = uuid;
        this.excpMsg = excpMsg;
        this.excpCode = excpCode;
    }

    public String getAction() {
        return action;
    }

    public String getAdForm() {
        return adForm;
    }

    public int getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public int getBidFloor() {
        return bidFloor;
    }

    public String getCodeZoneType() {
        return codeZoneType;
    }

    public int getConfirmAgain() {
        return confirmAgain;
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

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public int getHeight() {
        return height;
    }

    public String getInterstitialMaterialType() {
        return interstitialMaterialType;
    }

    public int getIsShake() {
        return isShake;
    }

    public String getNativeUuid() {
        return nativeUuid;
    }

    public int getOnlyRegionClick() {
        return onlyRegionClick;
    }

    public int getRegionClick() {
        return regionClick;
    }

    public String getShowType() {
        return showType;
    }

    public String getSource() {
        return source;
    }

    public String getSourceInitYet() {
        return sourceInitYet;
    }

    public String getSpareType() {
        return spareType;
    }

    public int getSplashOverTime() {
        return splashOverTime;
    }

    public String getUnionAppId() {
        return unionAppId;
    }

    public String getUnionZoneId() {
        return unionZoneId;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWidth() {
        return width;
    }


    public boolean isReturnExcpMsgToApp() {
        return isReturnExcpMsgToApp;
    }

    public boolean isVolumeOn() {
        return volumeOn;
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

    public void setAdZoneId(String adZoneId) {
        this.adZoneId = adZoneId;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setCodeZoneType(String codeZoneType) {
        this.codeZoneType = codeZoneType;
    }

    public void setConfirmAgain(int confirmAgain) {
        this.confirmAgain = confirmAgain;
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

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInterstitialMaterialType(String interstitialMaterialType) {
        this.interstitialMaterialType = interstitialMaterialType;
    }

    public void setIsShake(int isShake) {
        this.isShake = isShake;
    }

    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }

    public void setOnlyRegionClick(int onlyRegionClick) {
        this.onlyRegionClick = onlyRegionClick;
    }

    public void setRegionClick(int regionClick) {
        this.regionClick = regionClick;
    }

    /**
     * For a boolean getter with the is prefix, the setter drops the prefix, so JavaBeans
     * introspection sees one property named returnExcpMsgToApp.
     */
    public void setReturnExcpMsgToApp(boolean returnExcpMsgToApp) {
        isReturnExcpMsgToApp = returnExcpMsgToApp;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceInitYet(String sourceInitYet) {
        this.sourceInitYet = sourceInitYet;
    }

    public void setSpareType(String spareType) {
        this.spareType = spareType;
    }

    /**
     * Takes the value as given; a zero or negative value reaches the splash countdown unchanged
     * apart from being multiplied by 1000.
     */
    public void setSplashOverTime(int splashOverTime) {
        this.splashOverTime = splashOverTime;
    }

    public void setUnionAppId(String unionAppId) {
        this.unionAppId = unionAppId;
    }

    public void setUnionZoneId(String unionZoneId) {
        this.unionZoneId = unionZoneId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getAdNum() {
        return adNum;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }
}
