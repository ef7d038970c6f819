/*
 * Holds a user's profile and a list of linked platform records. getShowAccount masks the account
 * for display, and getPic rewrites the stored picture path in place. The platform list is searched
 * by platform name in getQQInfo and getWXInfo, and by platform id in removePlatformInfo and
 * addPlatformInfo. Only addPlatformInfo creates the list when it is null; the lookups and the
 * removal do nothing on a null list.
 */
package com.talratix.bus.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserEntity implements Serializable {

    private String id;
    private String account;
    private String uid;
    private String pic;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private List<PlatformBean> platform;

    public String getMid() {
        return id;
    }

    public void setMid(String id) {
        this.id = id;
    }

    /**
     * Expects a non-null account. Values shorter than eight characters come back whole; longer
     * ones keep the first three characters and everything from index 7, so abcdefghijk becomes
     * abc****hijk and 12345678 becomes 123****8.
     */
    public String getShowAccount(){
        if(account.length()<8){
            return account;
        }
        return account.substring(0, 3) + "****" + account.substring(7);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    // Normalizes the stored path to forward slashes
    public String getPic() {
        if (pic == null) {
            return null;
        }
        // The assignment writes the converted path back into the field, so later reads and
        // serialization see forward slashes too.
        return pic = pic.replace("\\", "/");
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<PlatformBean> getPlatform() {
        return platform;
    }

    public void setPlatform(List<PlatformBean> platform) {
        this.platform = platform;
    }

    /**
     * Returns the first entry named qq, or null when the list is null or has no match; each
     * entry's platform name must be non-null, since equals is called on it.
     */
    public PlatformBean getQQInfo(){
        if(platform!=null){
            for (PlatformBean platformBean : platform) {
                if(platformBean.getPlatform().equals("qq")){
                    return platformBean;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getQQInfo, matching wx instead.
     */
    public PlatformBean getWXInfo(){
        if(platform!=null){
            for (PlatformBean platformBean : platform) {
                if(platformBean.getPlatform().equals("wx")){
                return platformBean;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first entry whose platform id equals the argument; a null list or no match
     * leaves everything unchanged.
     */
    public void removePlatformInfo(String platform_id){
        if(platform!=null){
            for (PlatformBean platformBean : platform) {
                if(platformBean.getPlatformid().equals(platform_id)){
                    // Returning at once ends the for-each loop before its iterator steps over the
                    // modified list, which could otherwise throw ConcurrentModificationException.
                    platform.remove(platformBean);
                    return;
                }
            }
        }
    }

    /**
     * Acts as an upsert keyed on platform id: the first entry with that id is replaced at its
     * index, otherwise the bean is appended, and a null list becomes a new ArrayList holding only
     * the bean.
     */
    public void addPlatformInfo(PlatformBean bean){
        if(platform!=null){
            boolean exist = false;
            for (int i=0;i<platform.size();i++) {
                if(bean.getPlatformid().equals(platform.get(i).getPlatformid())){
                    platform.set(i,bean);
                    exist = true;
                    break;
                }
            }
            if(!exist) {
                platform.add(bean);
            }
        }else {
            platform = new ArrayList<>();
            platform.add(bean);
        }
    }

    public static class PlatformBean implements Serializable {

        private String uid;
        private String platformid;
        private String platform;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getPlatformid() {
            return platformid;
        }

        public void setPlatformid(String platformid) {
            this.platformid = platformid;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }
}
