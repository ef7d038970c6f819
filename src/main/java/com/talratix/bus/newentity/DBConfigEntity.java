/*
 * Gson maps status and a nested data object that carries the version number and the zip path.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped answer of getDbConfig: the newest database version and where its zip lies.
 */
public class DBConfigEntity {

    /**
     * Boxed types keep an absent value null instead of 0, so unboxing status or version without a
     * null check throws NullPointerException.
     */
    @SerializedName("status")
    private Integer status;
    @SerializedName("data")
    private DataBean data;

    public Integer getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("version")
        private Long version;
        @SerializedName("db_path")
        private String dbPath;

        public Long getVersion() {
            return version;
        }

        public String getDbPath() {
            return dbPath;
        }
    }
}
