/*
 * Holds one news item's text, media links and counters as strings. Getters marked
 * @JavascriptInterface are the ones a WebView page can call once the object is added as a
 * JavaScript interface. This lets the page pull title, content, author, times and comment count
 * from it, while the other getters serve Java callers only.
 */
package com.talratix.bus.entity;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class NewsDetail {
    protected Context context;
    /**
     * Every field is a String, so numeric values such as clicknum arrive and leave as text.
     */
    protected String id;
    protected String advid;
    protected String adv_img;
    protected String title;
    protected String subtitle;
    protected String modifytime;
    protected String summary;
    protected String content;
    protected String source;
    protected String author;
    protected String channelid;
    protected String murl;
    protected String mpic;
    protected String tinyurl;
    protected String addtime;
    protected String clicknum;
    protected String commentCount;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdvid() {
        return advid;
    }

    public void setAdvid(String advid) {
        this.advid = advid;
    }


    public String getAdv_img() {
        return adv_img;
    }

    public void setAdv_img(String adv_img) {
        this.adv_img = adv_img;
    }

    /**
     * Annotated so page scripts can read it; without the annotation the method is hidden from
     * JavaScript on API 17 and later.
     */
    @JavascriptInterface
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JavascriptInterface
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @JavascriptInterface
    public String getSummary() {
        return summary;
    }
    /**
     * Reads the same field as getcommentCount below; only this spelling is callable from
     * JavaScript.
     */
    @JavascriptInterface
    public String getCommentCount() {
        return commentCount;
    }
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
    @JavascriptInterface
    public String  getModifytime() {
        return  modifytime;
    }

    public void setModifytime(String  modifytime) {
        this. modifytime =  modifytime;
    }


    public void setSummary(String summary) {
        this.summary = summary;
    }
    @JavascriptInterface
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
    @JavascriptInterface
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    @JavascriptInterface
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
    /**
     * Exposed to JavaScript alongside the text getters.
     */
    @JavascriptInterface
    public String getMpic() {
        return mpic;
    }

    public void setMpic(String mpic) {
        this.mpic = mpic;
    }

    /**
     * Not annotated, so pages cannot call it; the same holds for getId, getAdvid, getAdv_img,
     * getMurl, getClicknum and getTinyurl.
     */
    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    /**
     * Exposed to page scripts like modifytime; both are returned as raw strings with no
     * formatting.
     */
    @JavascriptInterface
    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getClicknum() {
        return clicknum;
    }

    public void setClicknum(String clicknum) {
        this.clicknum = clicknum;
    }

    /**
     * Second accessor pair for commentCount; it and getCommentCount/setCommentCount read and write
     * the same field.
     */
    public String getcommentCount() {
        return commentCount;
    }

    public void setcommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getTinyurl() {
        return tinyurl;
    }

    public void setTinyurl(String tinyurl) {
        this.tinyurl = tinyurl;
    }
}
