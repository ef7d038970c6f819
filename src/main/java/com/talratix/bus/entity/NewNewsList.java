/*
 * Gson maps the JSON keys status, info and data onto fields of the same names, and parses each
 * list item into a DataBean.
 */
package com.talratix.bus.entity;

import java.util.List;

/**
 * Gson-mapped answer of News/getNews.
 */
public class NewNewsList {

    private int status;
    private String info;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One news item whose fields also match JSON keys by name, so a renamed field would stay null
     * unless it gets a SerializedName.
     */
    public static class DataBean {
        private String newsId;
        private String title;
        private String pubDate;
        private String linkUrl;

        public String getNewsId() {
            return newsId;
        }

        public String getTitle() {
            return title;
        }

        public String getPubDate() {
            return pubDate;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
