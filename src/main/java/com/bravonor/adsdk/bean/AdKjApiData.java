/*
 * Gson model of the own "api" ad reply. Top-level fields describe the response, and adms holds the
 * ads as AdKjApiItemData. Every field is optional in the JSON: absent strings, lists and arrays
 * stay null. Numeric-looking values such as adId and the flag fields are kept as strings, so
 * callers must parse them.
 */
package com.bravonor.adsdk.bean;

import java.util.List;

/** Reply of the own "api" ad request (tag 13): code "200" = filled. */
public class AdKjApiData {
    private String code;
    private String msg;
    private String seat;
    private String id;
    private List<AdKjApiItemData> adms;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSeat() {
        return seat;
    }

    public String getId() {
        return id;
    }

    public List<AdKjApiItemData> getAdms() {
        return adms;
    }

    /**
     * One ad of the reply. Its brand, version, permission and privacy fields are the same kinds of
     * text the download confirmation dialog shows.
     */
    public static class AdKjApiItemData {
        private String adId;
        private String adName;
        private String picUrl;
        private String alliedLogo;
        private String clickUrl;
        /**
         * Null when omitted, and NoticeUtils.send then sends nothing for that list.
         */
        private String[] callbackNoticeUrls;
        private String[] clickNoticeUrls;
        /**
         * A null method reaching NoticeUtils.send is passed on as an empty string.
         */
        private String method;
        /**
         * isClickDefine and isDownApp are strings rather than booleans, so their meaning depends
         * on how callers compare them.
         */
        private String isClickDefine;
        private String isDownApp;
        private String targetPack;
        private String appName;
        private String brandName;
        private String iconUrl;
        private String appVersionName;
        private String permissions;
        private String privacy;

        public String getAdId() {
            return adId;
        }

        public String getAdName() {
            return adName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getAlliedLogo() {
            return alliedLogo;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String[] getCallbackNoticeUrls() {
            return callbackNoticeUrls;
        }

        public String[] getClickNoticeUrls() {
            return clickNoticeUrls;
        }

        public String getMethod() {
            return method;
        }

        public String getIsClickDefine() {
            return isClickDefine;
        }

        public String getIsDownApp() {
            return isDownApp;
        }

        public String getTargetPack() {
            return targetPack;
        }

        public String getAppName() {
            return appName;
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
    }
}
