/*
 * Gson model of one JH ad. Fields are filled by name from the reply's JSON. Absent ints stay 0 and
 * absent strings and arrays stay null, so an adid of 0 cannot be told apart from a missing id. The
 * getters return the stored arrays themselves, so a caller that changes one changes this bean.
 */
package com.bravonor.adsdk.bean;

/** The ad of a JH reply; interaction 2 = app download, 3 = unsupported. */
public class AdJhDataBean {
    private int adid;
    private int interaction;
    private String pkgname;
    private String clcUrl;
    private String appName;
    /**
     * Either notice array may be null when the reply omits it. NoticeUtils.send skips a null array
     * without sending anything.
     */
    private String[] callbackNoticeUrls;
    private String[] clickNoticeUrls;
    /**
     * adw and adh are 0 when missing, so code that scales by them must allow for zero.
     */
    private int adw;
    private int adh;
    private String imgSrc;
    private String deepLink;
    private String adLogo;
    private String adText;

    public int getAdid() {
        return adid;
    }

    public int getInteraction() {
        return interaction;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getClcUrl() {
        return clcUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String[] getCallbackNoticeUrls() {
        return callbackNoticeUrls;
    }

    public String[] getClickNoticeUrls() {
        return clickNoticeUrls;
    }

    public int getAdw() {
        return adw;
    }

    public int getAdh() {
        return adh;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public String getAdText() {
        return adText;
    }
}
