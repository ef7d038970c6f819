/*
 * Mutable category record filled by Gson; Serializable because StoreEntity, itself Serializable,
 * holds one, and serializing a store fails on any member that is not.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson-mapped goods category of the shop config ("cate"); top level has pid 0.
 */
public class CateEntity implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * pid is also 0 when the JSON omits it, which reads the same as top level.
     */
    @SerializedName("pid")
    private int pid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
